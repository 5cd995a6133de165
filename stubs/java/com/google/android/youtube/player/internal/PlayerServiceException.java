// Stand-in for the YouTube player library's wrapper of a failed call to the player service.
package com.google.android.youtube.player.internal;

import android.os.RemoteException;

public final class PlayerServiceException extends RuntimeException {
    public PlayerServiceException(RemoteException cause) {
        super(cause);
    }
}
