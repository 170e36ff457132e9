// Stand-in for Umeng push's UTrack, no registry serves it (see the README); written from the app's
// calls only: holds the alias callback type.
package com.umeng.message;

public class UTrack {
    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
