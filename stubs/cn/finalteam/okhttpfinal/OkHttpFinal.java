// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// holds the configuration and the one okhttp3 client built from it.
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpFinalConfiguration configuration;
    private OkHttpClient client;

    private OkHttpFinal() {
    }

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.timeout, TimeUnit.MILLISECONDS);
        if (configuration.interceptors != null) {
            for (Interceptor interceptor : configuration.interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        this.configuration = configuration;
        this.client = builder.build();
    }

    synchronized OkHttpFinalConfiguration getConfiguration() {
        if (configuration == null) {
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return configuration;
    }

    public synchronized OkHttpClient getClient() {
        getConfiguration();
        return client;
    }
}
