/*
 * Forwards application lifecycle calls by reflection to the handler class named in
 * HandlerClassName, so the application runs whether or not that class is packaged. The first
 * invokeMethod call loads and instantiates the class. Later calls reuse the static handler and a
 * per-name cache of Method objects. If the class cannot be loaded, every call does nothing and
 * returns null.
 */
package syrenix.studio.game.sdk.base;

import android.app.Application;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CFSApplicationAdapter {


    public static final String HandlerClassName = "syrenix.studio.game.sdk.CFApplicationHandler";
    public static final String Method_onCreate = "onCreate" ;
    public static final String Method_GetNextActivityClassName = "getNextActivityClassName" ;
    public static final String Method_onTerminate = "onTerminate";
    public static final String Method_onConfigurationChanged = "onConfigurationChanged";
    public static final String Method_onLowMemory = "onLowMemory";

    static Class handleClass;
    static Object handler;
    /**
     * Set before the load is attempted, so a failed Class.forName or newInstance is not retried on
     * later calls.
     */
    static boolean loadClassed = false;

    /**
     * Keyed by method name only. A name that matched nothing is not cached, so it is searched for
     * again on each call.
     */
    static Map<String,Method> methods = new HashMap<String,Method>();

    public static Object invokeMethod(String methodName,Object arg) {
        Object ret = null;
        if(!loadClassed){
            loadClassed=true;
            try {
                handleClass = Class.forName(HandlerClassName);
                handler = handleClass.newInstance();
            } catch (Exception e) {

            }
        }
        if(handleClass != null){
            try{
                Method m = null;
                if(methods.containsKey(methodName)){
                    m = methods.get(methodName);
                }else {
                    // Looked up by name and by whether it takes the one argument, then cached
                    // per name.
                    for (Method dm : handleClass.getDeclaredMethods()) {
                        if (dm.getName().equals(methodName) && dm.getParameterTypes().length == (arg != null ? 1 : 0)) {
                            // If several declared methods match, the last one in
                            // getDeclaredMethods order is kept.
                            m = dm;
                        }
                    }
                    if(m != null){
                        methods.put(methodName,m);
                    }
                }
                if (m != null) {

                    // Allows a non-public handler method to be called.
                    m.setAccessible(true);
                    if(arg != null){
                        ret = m.invoke(handler,arg);
                    }else{
                        ret = m.invoke(handler);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Any reflection failure or handler exception is printed and null returned.
        return ret;
    }
    public static void onCreate(Application application){
        invokeMethod(Method_onCreate,application);
    }

    public static String getNextActivityClassName(){
        // The result is null when the handler is absent, lacks this method, or returns null. A
        // non-String result throws ClassCastException at the cast below.
        Object result = invokeMethod(Method_GetNextActivityClassName,null);
        String ret = null;
        if(result != null){
            ret = (String) result;
        }
        return ret;
    }

    public static void onTerminate(){
        invokeMethod(Method_onTerminate,null);
    }

    public static void onConfigurationChanged(Configuration newConfig){
        invokeMethod(Method_onConfigurationChanged,newConfig);
    }

    public static void onLowMemory(){
        invokeMethod(Method_onLowMemory,null);
    }
}
