/*
 * Callback contract for receiving an activity's result (request code, result code and returned
 * Intent), registered as an entity.
 */
package com.bralazo.common.lifecycleinterface;

import android.content.Intent;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnActivityResult extends IEntity {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
