package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

/**
 * UHF 标签LED灯控制页面视图绑定类
 * 使用 ViewBinding 替代 findViewById，提供类型安全的视图访问
 */
public final class FragmentUhfTagLedBinding implements ViewBinding {
    
    /** 根视图：LinearLayout 容器 */
    @NonNull
    private final LinearLayout rootView;

    /** 清空按钮 */
    @NonNull
    public final Button btnClear;

    /** 操作按钮 */
    @NonNull
    public final Button btnInventory;

    /** 灯光闪烁复选框 */
    @NonNull
    public final CheckBox cbTagLedBlink;

    /** 灯光长亮复选框 */
    @NonNull
    public final CheckBox cbTagLedSolid;

    /** 标签列表RecyclerView */
    @NonNull
    public final RecyclerView rvTagList;

    /**
     * 私有构造函数
     * 通过 inflate() 或 bind() 方法创建实例
     * 
     * @param rootView 根视图
     * @param btnClear 清空按钮
     * @param btnInventory 操作按钮
     * @param cbTagLedBlink 灯光闪烁复选框
     * @param cbTagLedSolid 灯光长亮复选框
     * @param rvTagList 标签列表RecyclerView
     */
    private FragmentUhfTagLedBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
            @NonNull Button btnInventory, @NonNull CheckBox cbTagLedBlink,
            @NonNull CheckBox cbTagLedSolid, @NonNull RecyclerView rvTagList) {
        // Stores the views as found; all fields are final, so the binding keeps pointing at these
        // views for its whole lifetime.
        this.rootView = rootView;
        this.btnClear = btnClear;
        this.btnInventory = btnInventory;
        this.cbTagLedBlink = cbTagLedBlink;
        this.cbTagLedSolid = cbTagLedSolid;
        this.rvTagList = rvTagList;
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
     * 创建 FragmentUhfTagLedBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @return FragmentUhfTagLedBinding 实例
     */
    @NonNull
    public static FragmentUhfTagLedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 创建 FragmentUhfTagLedBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @param parent 父视图容器
     * @param attachToParent 是否将根视图附加到父容器
     * @return FragmentUhfTagLedBinding 实例
     */
    @NonNull
    public static FragmentUhfTagLedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the layout root. The parent, when
        // given, only supplies layout params, and addView below does the attaching. With
        // attachToParent true, a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_uhf_tag_led, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图到 FragmentUhfTagLedBinding 实例
     * 
     * 该方法在根视图的子视图中查找所有必需的视图组件并绑定到 Java 对象上。
     * 
     * @param rootView 根视图
     * @return FragmentUhfTagLedBinding 实例
     * @throws NullPointerException 如果任何必需的视图 ID 缺失
     */
    @NonNull
    public static FragmentUhfTagLedBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id before searching, so a break leaves id set to the first
        // missing view; the constructor runs only if all five views exist.
        missingId: {
            // 清空按钮
            id = R.id.btnClear;
            Button btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            // 操作按钮
            id = R.id.btnInventory;
            Button btnInventory = ViewBindings.findChildViewById(rootView, id);
            if (btnInventory == null) {
                break missingId;
            }

            // 灯光闪烁复选框
            id = R.id.cbTagLedBlink;
            CheckBox cbTagLedBlink = ViewBindings.findChildViewById(rootView, id);
            if (cbTagLedBlink == null) {
                break missingId;
            }

            // 灯光长亮复选框
            id = R.id.cbTagLedSolid;
            CheckBox cbTagLedSolid = ViewBindings.findChildViewById(rootView, id);
            if (cbTagLedSolid == null) {
                break missingId;
            }

            // 标签列表RecyclerView
            id = R.id.rvTagList;
            // rvTagList is the androidx RecyclerView, so the layout element with this id must be
            // that class or a subclass. The root is cast to LinearLayout only after every child
            // lookup has succeeded.
            RecyclerView rvTagList = ViewBindings.findChildViewById(rootView, id);
            if (rvTagList == null) {
                break missingId;
            }

            // 返回绑定后的实例
            return new FragmentUhfTagLedBinding((LinearLayout) rootView, btnClear, btnInventory,
                    cbTagLedBlink, cbTagLedSolid, rvTagList);
        }
        // 如果有任何视图 ID 缺失，抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break; the message names the missing id in package:type/name
        // form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
