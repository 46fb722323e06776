// Stand-in of the app's servers: routes a request by host, path and parameters to the handlers of
// each server (grouped by host and area). null means no such endpoint (answered 404).
package com.dramevik.stub.server;

final class Router {

    private Router() {
    }

    static String route(Req r) {
        String answer = StartApi.handle(r);
        if (answer == null) {
            answer = AccountApi.handle(r);
        }
        if (answer == null && r.pathEnds("/interface/app/index.php")) {
            answer = BbsApi.handle(r);
        }
        if (answer == null) {
            answer = NewsApi.handle(r);
        }
        if (answer == null) {
            answer = ForumApi.handle(r);
        }
        if (answer == null) {
            answer = CircleApi.handle(r);
        }
        if (answer == null) {
            answer = CarApi.handle(r);
        }
        if (answer == null) {
            answer = JobApi.handle(r);
        }
        if (answer == null) {
            answer = PayApi.handle(r);
        }
        if (answer == null) {
            answer = ServiceApi.handle(r);
        }
        if (answer == null) {
            answer = UploadApi.handle(r);
        }
        return answer;
    }
}
