// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// one form field (name and value).
package cn.finalteam.okhttpfinal;

public class Part {
    private final String key;
    private final String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
