/*
 * Turns each app-management request into a one-line command text shaped like a function call, for
 * example clearRecentAppList(), and passes it with the stored context to the inherited
 * sendCdmBroadcast. No method returns a result or reads a reply. String arguments go between
 * single quotes, while numbers and booleans are written bare. getInstance is the only way to
 * create an object, and it shares one instance per process.
 */
package com.rscja.system;

import android.content.Context;

import com.rscja.deviceapi.CommandBuilder;

class AppManageImpl extends AppManage {
    private static final String TAG = "AppManageImpl";
    /**
     * Holds the shared object. It is volatile so that a thread seeing it non-null at the
     * unsynchronized check in getInstance also sees it fully constructed.
     */
    private static volatile AppManage instance;

    private AppManageImpl(Context context) {
        super(context);
    }

    @Override
    public void clearAppData(String packageName) {
        String command = CommandFormatter.format("clearAppData('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void clearRecentAppList() {
        String command = "clearRecentAppList()";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void clearRecentAppListExcept(String packageName) {
        String command = CommandFormatter.format("clearRecentAppListExcept('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableApp(String packageName) {
        String command = CommandFormatter.format("disableApp('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void enableApp(String packageName) {
        String command = CommandFormatter.format("enableApp('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void enableDisableApp(String packageName, boolean enable) {
        // The boolean becomes the literal text true or false, so ("com.x", true) sends
        // enableDisableApp('com.x',true).
        String command = "enableDisableApp('" + packageName + "'," + enable + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void installPackage(String filePath) {
        String command = CommandFormatter.format("installPackage('", filePath, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void launchApplication(String packageName) {
        String command = CommandFormatter.format("launchApplication('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setAppInstallFilterList(int type, String packageNames) {
        // The command name sent is setAppFilterList, which differs from the method name.
        // packageNames goes inside one pair of quotes exactly as given.
        String command = "setAppFilterList(" + type + ",'" + packageNames + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setAppPermission(int permissionType, String packageName, String permission) {
        // Only the text up to the opening quote of the third argument is built here;
        // CommandBuilder.build receives it together with permission and the closing "')".
        StringBuilder builder = new StringBuilder("setAppPermission(");
        builder.append(permissionType).append(",'");
        builder.append(packageName).append("','");
        sendCdmBroadcast(context, CommandBuilder.build(builder, permission, "')"));
    }

    @Override
    public void setAutoLaunchApps(String packageName) {
        String command = CommandFormatter.format("setAutoLaunchApps('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setDefaultHomeApp(String packageName) {
        String command = CommandFormatter.format("setDefaultHomeApp('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setDeviceOwner(int state, String packageName) {
        String command = "setDeviceOwner(" + state + ",'" + packageName + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void uninstallPackage(String packageName) {
        String command = CommandFormatter.format("uninstallPackage('", packageName, "')");
        sendCdmBroadcast(context, command);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner null
     * check stops two threads that both passed the outer check from creating two objects. The
     * context from the first call is kept, and contexts passed on later calls are ignored.
     */
    static AppManage getInstance(Context context) {
        if (instance == null) {
            synchronized (AppManageImpl.class) {
                if (instance == null) {
                    instance = new AppManageImpl(context);
                }
            }
        }
        return instance;
    }

}
