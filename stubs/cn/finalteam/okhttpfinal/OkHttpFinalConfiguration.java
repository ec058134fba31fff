// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// the settings that OkHttpFinal applies to its client and to every request.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class OkHttpFinalConfiguration {
    final List<Part> commonParams;
    final Headers commonHeaders;
    final long timeout;
    final List<Interceptor> interceptors;
    final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        commonParams = builder.commonParams;
        commonHeaders = builder.commonHeaders;
        timeout = builder.timeout;
        interceptors = builder.interceptors;
        debug = builder.debug;
    }

    public static class Builder {
        private List<Part> commonParams = new ArrayList<>();
        private Headers commonHeaders = new Headers.Builder().build();
        private long timeout = 30000;
        private List<Interceptor> interceptors = new ArrayList<>();
        private boolean debug;

        /** Form fields added to every request. */
        public Builder setCommenParams(List<Part> params) {
            commonParams = params;
            return this;
        }

        /** Headers added to every request. */
        public Builder setCommenHeaders(Headers headers) {
            commonHeaders = headers;
            return this;
        }

        /** Connect, read and write timeout in milliseconds. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        /** Logs each request and its outcome. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
