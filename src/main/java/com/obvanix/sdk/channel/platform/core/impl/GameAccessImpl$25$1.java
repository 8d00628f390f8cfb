package com.obvanix.sdk.channel.platform.core.impl;

import android.content.DialogInterface;

class GameAccessImpl$25$1 implements DialogInterface.OnClickListener {
    final GameAccessImpl$25 owner;

    GameAccessImpl$25$1(GameAccessImpl$25 outer) {
        this.owner = outer;
    }

    /**
     * Clicking this button runs no code here, whatever index arrives.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
