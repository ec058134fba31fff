// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// the owner of requests; calls made with its RequestParams are registered under its key.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    /** Key under which this owner's calls are kept in HttpTaskHandler; null registers nothing. */
    String getHttpTaskKey();
}
