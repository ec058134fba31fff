// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// the form fields of one request and the owner whose key its calls are registered under.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final HttpCycleContext httpCycleContext;
    final List<Part> params = new ArrayList<>();

    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value == null ? "" : value));
    }

    public void addFormDataPart(String key, int value) {
        params.add(new Part(key, String.valueOf(value)));
    }
}
