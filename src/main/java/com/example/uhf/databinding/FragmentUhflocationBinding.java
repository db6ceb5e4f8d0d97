package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;
import com.example.uhf.view.CircleSeekBar;
import com.example.uhf.view.UhfLocationCanvasView;

/**
 * UHF 标签定位页面视图绑定类
 * 使用 ViewBinding 替代 findViewById，提供类型安全的视图访问
 */
public final class FragmentUhflocationBinding implements ViewBinding {
    
    /** 根视图：FrameLayout 容器 */
    @NonNull
    private final FrameLayout rootView;

    /** 开始按钮 */
    @NonNull
    public final Button btStart;

    /** 停止按钮 */
    @NonNull
    public final Button btStop;

    /** EPC输入框 */
    @NonNull
    public final EditText etEPC;

    /** 图表容器 */
    @NonNull
    public final UhfLocationCanvasView llChart;

    /** 功率设置滑块 */
    @NonNull
    public final CircleSeekBar seekBarPower;

    /** 搜索范围文本 */
    @NonNull
    public final TextView tvSearchRange;

    /**
     * 私有构造函数
     * 通过 inflate() 或 bind() 方法创建实例
     * 
     * @param rootView 根视图
     * @param btStart 开始按钮
     * @param btStop 停止按钮
     * @param etEPC EPC输入框
     * @param llChart 图表容器
     * @param seekBarPower 功率设置滑块
     * @param tvSearchRange 搜索范围文本
     */
    private FragmentUhflocationBinding(@NonNull FrameLayout rootView, @NonNull Button btStart,
            @NonNull Button btStop, @NonNull EditText etEPC, @NonNull UhfLocationCanvasView llChart,
            @NonNull CircleSeekBar seekBarPower, @NonNull TextView tvSearchRange) {
        // Keeps the views exactly as bind found them; the fields are final and are never
        // reassigned.
        this.rootView = rootView;
        this.btStart = btStart;
        this.btStop = btStop;
        this.etEPC = etEPC;
        this.llChart = llChart;
        this.seekBarPower = seekBarPower;
        this.tvSearchRange = tvSearchRange;
    }

    /**
     * 实现 ViewBinding 接口的必需方法
     * 
     * @return 根视图的引用
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * 创建 FragmentUhflocationBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @return FragmentUhflocationBinding 实例
     */
    @NonNull
    public static FragmentUhflocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 创建 FragmentUhflocationBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @param parent 父视图容器
     * @param attachToParent 是否将根视图附加到父容器
     * @return FragmentUhflocationBinding 实例
     */
    @NonNull
    public static FragmentUhflocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root is returned, not the parent; the parent
        // only supplies layout params. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_uhflocation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图到 FragmentUhflocationBinding 实例
     * 
     * 该方法在根视图的子视图中查找所有必需的视图组件并绑定到 Java 对象上。
     * 
     * @param rootView 根视图
     * @return FragmentUhflocationBinding 实例
     * @throws NullPointerException 如果任何必需的视图 ID 缺失
     */
    @NonNull
    public static FragmentUhflocationBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so after a break it holds the first missing view's
        // id; the instance is built only when all six views are present.
        missingId: {
            // 开始按钮
            id = R.id.btStart;
            Button btStart = ViewBindings.findChildViewById(rootView, id);
            if (btStart == null) {
                break missingId;
            }

            // 停止按钮
            id = R.id.btStop;
            Button btStop = ViewBindings.findChildViewById(rootView, id);
            if (btStop == null) {
                break missingId;
            }

            // EPC输入框
            id = R.id.etEPC;
            EditText etEPC = ViewBindings.findChildViewById(rootView, id);
            if (etEPC == null) {
                break missingId;
            }

            // 图表容器
            id = R.id.llChart;
            // The element with id llChart must be a UhfLocationCanvasView or a subclass. Any other
            // class with this id makes the assignment throw ClassCastException instead of breaking
            // out.
            UhfLocationCanvasView llChart = ViewBindings.findChildViewById(rootView, id);
            if (llChart == null) {
                break missingId;
            }

            // 功率设置滑块
            id = R.id.seekBarPower;
            // Same rule for seekBarPower, which must be a CircleSeekBar. The root itself is cast
            // to FrameLayout only after this and the last lookup succeed.
            CircleSeekBar seekBarPower = ViewBindings.findChildViewById(rootView, id);
            if (seekBarPower == null) {
                break missingId;
            }

            // 搜索范围文本
            id = R.id.tvSearchRange;
            TextView tvSearchRange = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchRange == null) {
                break missingId;
            }

            // 返回绑定后的实例
            return new FragmentUhflocationBinding((FrameLayout) rootView, btStart, btStop,
                    etEPC, llChart, seekBarPower, tvSearchRange);
        }
        // 如果有任何视图 ID 缺失，抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // Only reached through a break; getResourceName renders the missing id as
        // package:type/name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
