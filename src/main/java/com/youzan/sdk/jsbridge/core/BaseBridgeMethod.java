package com.youzan.sdk.jsbridge.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A JavaScript object that the page calls into. buildScript gives a "javascript:" URL that
 * defines window.[getBridgeName()] with one function per registered method; each function sends
 * {"method", "types", "args"} through prompt(), which BridgeChromeClient reads as a JsCallRequest.
 */
public abstract class BaseBridgeMethod {

    private final List<String> methods = new ArrayList<String>();

    public BaseBridgeMethod() {
        registerMethods();
    }

    protected abstract String getBridgeName();

    protected abstract void registerMethods();

    protected final void addMethod(String name) {
        if (name != null && !methods.contains(name)) {
            methods.add(name);
        }
    }

    public final List<String> getMethods() {
        return methods;
    }

    /**
     * The object is defined once; running the script again on the same page changes nothing.
     */
    public final String buildScript() {
        String name = getBridgeName();
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:(function(){");
        sb.append("if(window.").append(name).append(")return;");
        sb.append("function call(m,a){var args=Array.prototype.slice.call(a);var types=[];");
        sb.append("for(var i=0;i<args.length;i++){var t=typeof args[i];");
        sb.append("if(t=='object'&&args[i]!==null){args[i]=JSON.stringify(args[i]);t='string';}types.push(t);}");
        sb.append("return prompt(JSON.stringify({method:m,types:types,args:args}));}");
        sb.append("window.").append(name).append("={");
        for (int i = 0; i < methods.size(); i++) {
            String method = methods.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append(method).append(":function(){return call('").append(method).append("',arguments);}");
        }
        sb.append("};})()");
        return sb.toString();
    }
}
