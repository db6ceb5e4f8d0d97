package com.rscja.system;

import android.content.Context;

/**
 * 应用管理
 */
public abstract class AppManage extends SystemBase {
    /**
     * Every command a subclass sends goes out with this context. AppManageImpl keeps one instance,
     * so the context passed on first use stays for the life of the process.
     */
    protected Context context;

    /**
     * The context is stored as given, with no null check and no switch to the application context.
     */
    public AppManage(Context context) {
        this.context = context;
    }

    public static AppManage from(Context context) {
        return AppManageImpl.getInstance(context);
    }

    /**
     * 清除应用数据
     *
     * @param packageName 清除数据的包名
     */
    public abstract void clearAppData(String packageName);

    /**
     * 清除所有最近应用
     */
    public abstract void clearRecentAppList();

    /**
     * 清除除指定应用外的所有最近应用
     *
     * @param packageName 保留的包名
     */
    public abstract void clearRecentAppListExcept(String packageName);

    /**
     * 禁用应用
     *
     * @param packageName 包名
     */
    public abstract void disableApp(String packageName);

    /**
     * 启用应用
     *
     * @param packageName 包名
     */
    public abstract void enableApp(String packageName);

    /**
     * 启用/禁用应用
     *
     * @param packageName 包名
     * @param enable      是否启用
     */
    public abstract void enableDisableApp(String packageName, boolean enable);

    /**
     * 安装应用
     *
     * @param filePath 安装包的路径
     */
    public abstract void installPackage(String filePath);

    /**
     * 启动某个应用程序
     *
     * @param packageName 包名
     */
    public abstract void launchApplication(String packageName);

    /**
     * 设置应用安装过滤列表
     *
     * @param type          类型
     * @param packageNames  应用包名列表
     */
    public abstract void setAppInstallFilterList(int type, String packageNames);

    /**
     * 设置app权限
     *
     * @param permissionType 权限类型
     * @param packageName    包名
     * @param permission     授权或拒绝的权限
     */
    public abstract void setAppPermission(int permissionType, String packageName, String permission);

    /**
     * 注册自启动应用
     *
     * @param packageName 包名
     */
    public abstract void setAutoLaunchApps(String packageName);

    /**
     * 设置默认home页应用
     *
     * @param packageName 包名
     */
    public abstract void setDefaultHomeApp(String packageName);

    /**
     * 设置设备拥有者
     */
    public abstract void setDeviceOwner(int state,String packageName);

    /**
     * 卸载应用
     *
     * @param packageName 包名
     */
    public abstract void uninstallPackage(String packageName);
}
