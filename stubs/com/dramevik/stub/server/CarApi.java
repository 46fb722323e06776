// Stand-in of the app's used-car server (tao.*/mobile.php?c=car_list|car_release&m=...).
package com.dramevik.stub.server;

final class CarApi {

    private CarApi() {
    }

    static String handle(Req r) {
        return null;
    }
}
