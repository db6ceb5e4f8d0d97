package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

/**
 * UHF 模块固件升级页面视图绑定类
 * 使用 ViewBinding 替代 findViewById，提供类型安全的视图访问
 */
public final class FragmentUhfupgradeBinding implements ViewBinding {
    
    /** 根视图：LinearLayout 容器 */
    @NonNull
    private final LinearLayout rootView;

    /** 浏览按钮 */
    @NonNull
    public final Button btnBrowser;

    /** 升级按钮 */
    @NonNull
    public final Button btnUpgrade;

    /** 文件路径输入框 */
    @NonNull
    public final EditText etFile;

    /** EX10模块单选按钮 */
    @NonNull
    public final RadioButton rbEx10;

    /** UHF 模块单选按钮 */
    @NonNull
    public final RadioButton rbUhfModule;

    /** 状态消息文本 */
    @NonNull
    public final TextView tvMsg;

    /**
     * 私有构造函数
     * 通过 inflate() 或 bind() 方法创建实例
     * 
     * @param rootView 根视图
     * @param btnBrowser 浏览按钮
     * @param btnUpgrade 升级按钮
     * @param etFile 文件路径输入框
     * @param rbEx10 EX10模块单选按钮
     * @param rbUhfModule UHF 模块单选按钮
     * @param tvMsg 状态消息文本
     */
    private FragmentUhfupgradeBinding(@NonNull LinearLayout rootView, @NonNull Button btnBrowser,
            @NonNull Button btnUpgrade, @NonNull EditText etFile, @NonNull RadioButton rbEx10,
            @NonNull RadioButton rbUhfModule, @NonNull TextView tvMsg) {
        // Stores the found views; being final, the fields keep these references for the lifetime
        // of the binding.
        this.rootView = rootView;
        this.btnBrowser = btnBrowser;
        this.btnUpgrade = btnUpgrade;
        this.etFile = etFile;
        this.rbEx10 = rbEx10;
        this.rbUhfModule = rbUhfModule;
        this.tvMsg = tvMsg;
    }

    /**
     * 实现 ViewBinding 接口的必需方法
     * 
     * @return 根视图的引用
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 创建 FragmentUhfupgradeBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @return FragmentUhfupgradeBinding 实例
     */
    @NonNull
    public static FragmentUhfupgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 创建 FragmentUhfupgradeBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @param parent 父视图容器
     * @param attachToParent 是否将根视图附加到父容器
     * @return FragmentUhfupgradeBinding 实例
     */
    @NonNull
    public static FragmentUhfupgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflated root, not the parent, is returned and
        // bound. With attachToParent true a null parent throws NullPointerException, and a later
        // missing view leaves the root added.
        View root = inflater.inflate(R.layout.fragment_uhfupgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图到 FragmentUhfupgradeBinding 实例
     * 
     * 该方法在根视图的子视图中查找所有必需的视图组件并绑定到 Java 对象上。
     * 
     * @param rootView 根视图
     * @return FragmentUhfupgradeBinding 实例
     * @throws NullPointerException 如果任何必需的视图 ID 缺失
     */
    @NonNull
    public static FragmentUhfupgradeBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup sets id first, so a break leaves it naming the first missing view; the
        // constructor is reached only after all six lookups succeed.
        missingId: {
            // 浏览按钮
            id = R.id.btnBrowser;
            Button btnBrowser = ViewBindings.findChildViewById(rootView, id);
            if (btnBrowser == null) {
                break missingId;
            }

            // 升级按钮
            id = R.id.btnUpgrade;
            Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (btnUpgrade == null) {
                break missingId;
            }

            // 文件路径输入框
            id = R.id.et_file;
            // The layout id is et_file while the field is etFile; the lookup uses the id, so the
            // layout must keep this exact name.
            EditText etFile = ViewBindings.findChildViewById(rootView, id);
            if (etFile == null) {
                break missingId;
            }

            // EX10模块单选按钮
            id = R.id.rb_ex10;
            // rb_ex10 and rb_uhf_module likewise differ from their field names; both ids must
            // exist in the layout or bind fails.
            RadioButton rbEx10 = ViewBindings.findChildViewById(rootView, id);
            if (rbEx10 == null) {
                break missingId;
            }

            // UHF 模块单选按钮
            id = R.id.rb_uhf_module;
            RadioButton rbUhfModule = ViewBindings.findChildViewById(rootView, id);
            if (rbUhfModule == null) {
                break missingId;
            }

            // 状态消息文本
            id = R.id.tvMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            // 返回绑定后的实例
            return new FragmentUhfupgradeBinding((LinearLayout) rootView, btnBrowser, btnUpgrade,
                    etFile, rbEx10, rbUhfModule, tvMsg);
        }
        // 如果有任何视图 ID 缺失，抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break. The root is cast to LinearLayout only on success, so a
        // missing child is always reported before a wrong root type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
