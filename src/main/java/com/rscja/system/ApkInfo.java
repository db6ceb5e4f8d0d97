/*
 * A plain holder with getters and setters describing the screen that a key mapping starts;
 * KeyMappingManage.startActivity takes it. Every field starts null until set.
 */
package com.rscja.system;

import java.util.List;

/**
 * 按键映射启动的界面：包名、类名、action、category、mimeType、uri 和附加参数。为 null 的项不发送。
 */
public class ApkInfo {
    private String packageName;
    private String className;
    private String action;
    private String category;
    private String mimeType;
    private String uri;
    /**
     * setExtras keeps the caller's list itself, so later changes to that list show up here.
     */
    private List<Extras> extras;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<Extras> getExtras() {
        return extras;
    }

    public void setExtras(List<Extras> extras) {
        this.extras = extras;
    }

    /**
     * 附加参数：键、值和值的类型代码
     */
    public static class Extras {
        private final String key;
        private final String value;
        private final int type;

        public Extras(String key, String value, int type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns type; the method name is spelled getTyep.
         */
        public int getTyep() {
            return type;
        }
    }
}
