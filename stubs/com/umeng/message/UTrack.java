// Stand-in for the Umeng push SDK (served as com.umeng.umsdk:push:6.0.1, whose classes can't be
// loaded on a JVM: they lack stack map frames): holds the callback of alias requests.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {

        void onMessage(boolean isSuccess, String message);
    }
}
