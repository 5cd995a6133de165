// Stand-in for the YouTube player library's wrapper of a failed call to the player service.
package p5;

import android.os.RemoteException;

public final class x3_2 extends RuntimeException {
    public x3_2(RemoteException cause) {
        super(cause);
    }
}
