/*
 * Starts the app through Tinker's application shell, naming the delegate class and loader class to
 * use.
 */
package com.dramevik.circle;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(7, "com.dramevik.circle.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
