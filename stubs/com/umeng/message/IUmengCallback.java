// Stand-in for the Umeng push SDK (served as com.umeng.umsdk:push:6.0.1, whose classes can't be
// loaded on a JVM: they lack stack map frames): the result of turning push on or off.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
