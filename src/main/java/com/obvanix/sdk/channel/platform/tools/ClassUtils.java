package com.obvanix.sdk.channel.platform.tools;

import java.lang.reflect.Method;

/**
 * Reflection on classes that plugins supply, which may be missing from the app.
 */
public class ClassUtils {

    /**
     * A new object of the class by its no-argument constructor, or null when the class is missing.
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            PlatformLog.d("class " + className + " not found");
        } catch (Exception e) {
            PlatformLog.e("create " + className + " failed: " + e);
        }
        return null;
    }

    /**
     * Whether the class exists and has a public method of that name and those parameter types.
     */
    public static boolean findMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the method of the class on the object; logs and returns null when it cannot be called.
     */
    public static Object invokeMethodOnExistObject(Object target, String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            PlatformLog.e("invoke " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
