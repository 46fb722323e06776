// Stand-in of the app's truck-friends server (k.*/f/*.php): dynamics, likes, comments, follows.
package com.dramevik.stub.server;

final class CircleApi {

    private CircleApi() {
    }

    static String handle(Req r) {
        return null;
    }
}
