// Stand-in for Umeng push's IUmengRegisterCallback, no registry serves it (see the README); written
// from the app's calls only.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
