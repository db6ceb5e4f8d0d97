/*
 * Turns key-remapping requests into command texts and passes each to the inherited
 * sendCdmBroadcast. The launch, send-key and start-activity commands carry a km prefix.
 * startActivity does most of the work: it serializes an ApkInfo into an object literal with bare
 * keys and single-quoted values, leaving out every null field. getInstance creates one shared
 * instance lazily.
 */
package com.rscja.system;

import android.content.Context;

import java.util.List;

class KeyMappingManageImpl extends KeyMappingManage {
    private static volatile KeyMappingManageImpl instance;

    private KeyMappingManageImpl(Context context) {
        super(context);
    }

    @Override
    public void clearKeyMapping() {
        String command = "clearKeyMapping()";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void launchApplication(String keyCode, String packageName) {
        String command = "kmLaunchApplication('" + keyCode + "','" + packageName + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void sendKeyCode(String key, String keyCode) {
        String command = "kmSendKeyCode('" + key + "','" + keyCode + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void startActivity(String keyCode, ApkInfo apkInfo) {
        // A null keyCode or apkInfo is rejected before any text is built. Null fields inside
        // apkInfo are allowed and are simply omitted.
        if (keyCode == null || apkInfo == null) {
            throw new IllegalArgumentException("Parameters cannot be null!");
        }

        StringBuilder json = new StringBuilder();
        json.append("{");
        // Each present field adds key:'value' followed by a comma. The final comma is trimmed once
        // all fields are written.
        if (apkInfo.getPackageName() != null) {
            json.append("package:'").append(apkInfo.getPackageName()).append("',");
        }
        if (apkInfo.getClassName() != null) {
            json.append("className:'").append(apkInfo.getClassName()).append("',");
        }
        if (apkInfo.getAction() != null) {
            json.append("action:'").append(apkInfo.getAction()).append("',");
        }
        if (apkInfo.getCategory() != null) {
            json.append("category:'").append(apkInfo.getCategory()).append("',");
        }
        if (apkInfo.getMimeType() != null) {
            json.append("mimeType:'").append(apkInfo.getMimeType()).append("',");
        }
        if (apkInfo.getUri() != null) {
            json.append("uri:'").append(apkInfo.getUri()).append("',");
        }
        List<ApkInfo.Extras> extrasList = apkInfo.getExtras();
        if (extrasList != null && !extrasList.isEmpty()) {
            json.append("extras:[");
            // Each extra carries its list index as i, and commas go only between entries, so two
            // extras give [{i:0,...},{i:1,...}]. A null key or value is appended as the text null.
            for (int i = 0; i < extrasList.size(); i++) {
                ApkInfo.Extras extras = extrasList.get(i);
                json.append("{");
                json.append("i:").append(i).append(",");
                json.append("key:'").append(extras.getKey()).append("',");
                json.append("value:'").append(extras.getValue()).append("',");
                json.append("type:").append(extras.getTyep());
                json.append("}");
                if (i < extrasList.size() - 1) {
                    json.append(",");
                }
            }
            json.append("],");
        }
        // With no fields and no extras the builder holds only "{", which is not a comma, so the
        // result is {}. With only package "a.b" set, {package:'a.b', is trimmed and closed as
        // {package:'a.b'}.
        char lastChar = json.charAt(json.length() - 1);
        if (lastChar == ',') {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("}");

        // keyCode is quoted but the object literal is not, giving for example
        // kmStartActivity('K1',{package:'a.b'}).
        String command = "kmStartActivity('" + keyCode + "'," + json.toString() + ")";
        sendCdmBroadcast(context, command);
    }

    /**
     * Double-checked locking means the context from the first call is the only one kept.
     */
    static KeyMappingManageImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyMappingManageImpl.class) {
                if (instance == null) {
                    instance = new KeyMappingManageImpl(context);
                }
            }
        }
        return instance;
    }

}
