/*
 * Binds the views of the fragment_uhf_set layout to one object whose public final fields give
 * typed access to each setting control, with a ScrollView as the root. The inflate overloads
 * inflate the layout, optionally add it to a parent, and then hand the root to bind; bind can also
 * be called directly on a root that is already inflated. bind looks up every required child by id
 * in a fixed order and stops at the first one it cannot find, throwing an exception that names
 * that id. Only when every lookup succeeds does it call the private constructor, which just stores
 * the views it is given. The root passed to bind must be a ScrollView, since bind casts it before
 * building the instance.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

/**
 * UHF 设置页面视图绑定类
 * 使用 ViewBinding 替代 findViewById，提供类型安全的视图访问
 */
public final class FragmentUhfSetBinding implements ViewBinding {
    
    /** 根视图：ScrollView */
    @NonNull
    private final ScrollView rootView;

    /** 协议选择下拉列表 */
    @NonNull
    public final Spinner SpinnerAgreement;

    /** 恢复出厂设置按钮 */
    @NonNull
    public final Button btnFactoryReset;

    /** 获取快速盘点设置按钮 */
    @NonNull
    public final Button btnGetFastInventory;

    /** 获取频率按钮 */
    @NonNull
    public final Button btnGetFrequency;

    /** 获取链路参数按钮 */
    @NonNull
    public final Button btnGetLinkParams;

    /** 获取存储体按钮 */
    @NonNull
    public final Button btnGetMemoryBank;

    /** 获取功率按钮 */
    @NonNull
    public final Button btnGetPower;

    /** 获取会话按钮 */
    @NonNull
    public final Button btnGetSession;

    /** 设置快速盘点按钮 */
    @NonNull
    public final Button btnSetFastInventory;

    /** 设置跳频按钮 */
    @NonNull
    public final Button btnSetFreHop;

    /** 设置频率按钮 */
    @NonNull
    public final Button btnSetFrequency;

    /** 设置链路参数按钮 */
    @NonNull
    public final Button btnSetLinkParams;

    /** 设置存储体按钮 */
    @NonNull
    public final Button btnSetMemoryBank;

    /** 设置功率按钮 */
    @NonNull
    public final Button btnSetPower;

    /** 设置协议按钮 */
    @NonNull
    public final Button btnSetProtocol;

    /** 设置会话按钮 */
    @NonNull
    public final Button btnSetSession;

    /** 快速ID复选框 */
    @NonNull
    public final CheckBox cbFastID;

    /** 标签聚焦复选框 */
    @NonNull
    public final CheckBox cbTagFocus;

    /** 长度输入框 */
    @NonNull
    public final EditText etLength;

    /** 偏移量输入框 */
    @NonNull
    public final EditText etOffset;

    /** 跳频容器 */
    @NonNull
    public final LinearLayout llFreHop;

    /** 存储体参数容器 */
    @NonNull
    public final LinearLayout llMemoryBankParams;

    /** 会话容器 */
    @NonNull
    public final LinearLayout llSession;

    /** 美国频段单选按钮 */
    @NonNull
    public final RadioButton rbAmerica;

    /** 中国频段单选按钮 */
    @NonNull
    public final RadioButton rbChina;

    /** 欧洲频段单选按钮 */
    @NonNull
    public final RadioButton rbEurope;

    /** 其他频段单选按钮 */
    @NonNull
    public final RadioButton rbOthers;

    /** 快速盘点选择下拉列表 */
    @NonNull
    public final Spinner spFastInventory;

    /** 跳频选择下拉列表 */
    @NonNull
    public final Spinner spFreHop;

    /** 频率选择下拉列表 */
    @NonNull
    public final Spinner spFrequency;

    /** 存储体选择下拉列表 */
    @NonNull
    public final Spinner spMemoryBank;

    /** 功率选择下拉列表 */
    @NonNull
    public final Spinner spPower;

    /** 会话选择下拉列表 */
    @NonNull
    public final Spinner spSession;

    /** 目标选择下拉列表 */
    @NonNull
    public final Spinner spTarget;

    /** 链路参数选择下拉列表 */
    @NonNull
    public final Spinner splinkParams;

    /**
     * 私有构造函数
     * 通过 inflate() 或 bind() 方法创建实例
     * 
     * @param rootView 根视图
     * @param SpinnerAgreement 协议选择下拉列表
     * @param btnFactoryReset 恢复出厂设置按钮
     * @param btnGetFastInventory 获取快速盘点设置按钮
     * @param btnGetFrequency 获取频率按钮
     * @param btnGetLinkParams 获取链路参数按钮
     * @param btnGetMemoryBank 获取存储体按钮
     * @param btnGetPower 获取功率按钮
     * @param btnGetSession 获取会话按钮
     * @param btnSetFastInventory 设置快速盘点按钮
     * @param btnSetFreHop 设置跳频按钮
     * @param btnSetFrequency 设置频率按钮
     * @param btnSetLinkParams 设置链路参数按钮
     * @param btnSetMemoryBank 设置存储体按钮
     * @param btnSetPower 设置功率按钮
     * @param btnSetProtocol 设置协议按钮
     * @param btnSetSession 设置会话按钮
     * @param cbFastID 快速ID复选框
     * @param cbTagFocus 标签聚焦复选框
     * @param etLength 长度输入框
     * @param etOffset 偏移量输入框
     * @param llFreHop 跳频容器
     * @param llMemoryBankParams 存储体参数容器
     * @param llSession 会话容器
     * @param rbAmerica 美国频段单选按钮
     * @param rbChina 中国频段单选按钮
     * @param rbEurope 欧洲频段单选按钮
     * @param rbOthers 其他频段单选按钮
     * @param spFastInventory 快速盘点选择下拉列表
     * @param spFreHop 跳频选择下拉列表
     * @param spFrequency 频率选择下拉列表
     * @param spMemoryBank 存储体选择下拉列表
     * @param spPower 功率选择下拉列表
     * @param spSession 会话选择下拉列表
     * @param spTarget 目标选择下拉列表
     * @param splinkParams 链路参数选择下拉列表
     */
    private FragmentUhfSetBinding(@NonNull ScrollView rootView, @NonNull Spinner SpinnerAgreement,
            @NonNull Button btnFactoryReset, @NonNull Button btnGetFastInventory,
            @NonNull Button btnGetFrequency, @NonNull Button btnGetLinkParams,
            @NonNull Button btnGetMemoryBank, @NonNull Button btnGetPower,
            @NonNull Button btnGetSession, @NonNull Button btnSetFastInventory,
            @NonNull Button btnSetFreHop, @NonNull Button btnSetFrequency,
            @NonNull Button btnSetLinkParams, @NonNull Button btnSetMemoryBank,
            @NonNull Button btnSetPower, @NonNull Button btnSetProtocol,
            @NonNull Button btnSetSession, @NonNull CheckBox cbFastID,
            @NonNull CheckBox cbTagFocus, @NonNull EditText etLength, @NonNull EditText etOffset,
            @NonNull LinearLayout llFreHop, @NonNull LinearLayout llMemoryBankParams,
            @NonNull LinearLayout llSession, @NonNull RadioButton rbAmerica,
            @NonNull RadioButton rbChina, @NonNull RadioButton rbEurope,
            @NonNull RadioButton rbOthers, @NonNull Spinner spFastInventory,
            @NonNull Spinner spFreHop, @NonNull Spinner spFrequency,
            @NonNull Spinner spMemoryBank, @NonNull Spinner spPower,
            @NonNull Spinner spSession, @NonNull Spinner spTarget,
            @NonNull Spinner splinkParams) {
        // No null checks are made here: bind only reaches this constructor after every lookup has
        // returned a non-null view, so the @NonNull promise on each field rests on bind being the
        // only caller.
        this.rootView = rootView;
        // This field's name starts with a capital letter because it copies the layout id
        // R.id.SpinnerAgreement as written; renaming it would break callers that use
        // binding.SpinnerAgreement.
        this.SpinnerAgreement = SpinnerAgreement;
        this.btnFactoryReset = btnFactoryReset;
        this.btnGetFastInventory = btnGetFastInventory;
        this.btnGetFrequency = btnGetFrequency;
        this.btnGetLinkParams = btnGetLinkParams;
        this.btnGetMemoryBank = btnGetMemoryBank;
        this.btnGetPower = btnGetPower;
        this.btnGetSession = btnGetSession;
        this.btnSetFastInventory = btnSetFastInventory;
        this.btnSetFreHop = btnSetFreHop;
        this.btnSetFrequency = btnSetFrequency;
        this.btnSetLinkParams = btnSetLinkParams;
        this.btnSetMemoryBank = btnSetMemoryBank;
        this.btnSetPower = btnSetPower;
        this.btnSetProtocol = btnSetProtocol;
        this.btnSetSession = btnSetSession;
        this.cbFastID = cbFastID;
        this.cbTagFocus = cbTagFocus;
        this.etLength = etLength;
        this.etOffset = etOffset;
        // The field name does not always match the layout id: llFreHop is read from R.id.ll_freHop
        // in bind, so searching the layout for "llFreHop" will not find it.
        this.llFreHop = llFreHop;
        this.llMemoryBankParams = llMemoryBankParams;
        this.llSession = llSession;
        this.rbAmerica = rbAmerica;
        this.rbChina = rbChina;
        this.rbEurope = rbEurope;
        this.rbOthers = rbOthers;
        this.spFastInventory = spFastInventory;
        this.spFreHop = spFreHop;
        this.spFrequency = spFrequency;
        this.spMemoryBank = spMemoryBank;
        this.spPower = spPower;
        this.spSession = spSession;
        this.spTarget = spTarget;
        // splinkParams keeps the lower-case "link" of its layout id, unlike btnGetLinkParams and
        // btnSetLinkParams.
        this.splinkParams = splinkParams;
    }

    /**
     * 实现 ViewBinding 接口的必需方法
     * 
     * @return 根视图的引用
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView type rather than plain View, so callers can use ScrollView
        // methods on the root without a cast; it is the same object that bind received.
        return rootView;
    }

    /**
     * 创建 FragmentUhfSetBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @return FragmentUhfSetBinding 实例
     */
    @NonNull
    public static FragmentUhfSetBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout params from a container and
        // is not attached anywhere; the caller must add binding.getRoot() to the view tree itself.
        return inflate(inflater, null, false);
    }

    /**
     * 创建 FragmentUhfSetBinding 实例
     * 
     * @param inflater LayoutInflater 实例
     * @param parent 父视图容器
     * @param attachToParent 是否将根视图附加到父容器
     * @return FragmentUhfSetBinding 实例
     */
    @NonNull
    public static FragmentUhfSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true, because
        // with attaching it would return the parent instead of the layout's own root, and bind
        // needs that root. The parent, when given, is still used to build the root's layout
        // params.
        View root = inflater.inflate(R.layout.fragment_uhf_set, parent, false);
        // When attachToParent is true the parent must not be null, or addView is called on null
        // and throws NullPointerException before any binding happens.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added to the parent, so if a required view is missing
        // the exception is thrown while the root is already attached to that parent.
        return bind(root);
    }

    /**
     * 绑定视图到 FragmentUhfSetBinding 实例
     * 
     * 该方法在根视图的子视图中查找所有必需的视图组件并绑定到 Java 对象上。
     * 
     * @param rootView 根视图
     * @return FragmentUhfSetBinding 实例
     * @throws NullPointerException 如果任何必需的视图 ID 缺失
     */
    @NonNull
    public static FragmentUhfSetBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; when the block is left early it still contains
        // the id that failed, and the throw below uses it to build its message.
        int id;
        // Labeled block: each failed lookup breaks out to the code after the block, and the only
        // way to leave it without an exception is the return at its end.
        missingId: {
            // 协议选择下拉列表
            id = R.id.SpinnerAgreement;
            // findChildViewById searches the views under rootView for the id and returns null if
            // none has it. Lookups run in this listed order, so only the first missing view is
            // reported; if both btnGetPower and spTarget are missing, the message names
            // btnGetPower.
            Spinner SpinnerAgreement = ViewBindings.findChildViewById(rootView, id);
            if (SpinnerAgreement == null) {
                // Breaking here skips every later lookup, so one run of bind never reports more
                // than one missing id.
                break missingId;
            }

            // 恢复出厂设置按钮
            id = R.id.btnFactoryReset;
            Button btnFactoryReset = ViewBindings.findChildViewById(rootView, id);
            if (btnFactoryReset == null) {
                break missingId;
            }

            // 获取快速盘点设置按钮
            id = R.id.btnGetFastInventory;
            Button btnGetFastInventory = ViewBindings.findChildViewById(rootView, id);
            if (btnGetFastInventory == null) {
                break missingId;
            }

            // 获取频率按钮
            id = R.id.btnGetFrequency;
            Button btnGetFrequency = ViewBindings.findChildViewById(rootView, id);
            if (btnGetFrequency == null) {
                break missingId;
            }

            // 获取链路参数按钮
            id = R.id.btnGetLinkParams;
            Button btnGetLinkParams = ViewBindings.findChildViewById(rootView, id);
            if (btnGetLinkParams == null) {
                break missingId;
            }

            // 获取存储体按钮
            id = R.id.btnGetMemoryBank;
            Button btnGetMemoryBank = ViewBindings.findChildViewById(rootView, id);
            if (btnGetMemoryBank == null) {
                break missingId;
            }

            // 获取功率按钮
            id = R.id.btnGetPower;
            Button btnGetPower = ViewBindings.findChildViewById(rootView, id);
            if (btnGetPower == null) {
                break missingId;
            }

            // 获取会话按钮
            id = R.id.btnGetSession;
            Button btnGetSession = ViewBindings.findChildViewById(rootView, id);
            if (btnGetSession == null) {
                break missingId;
            }

            // 设置快速盘点按钮
            id = R.id.btnSetFastInventory;
            Button btnSetFastInventory = ViewBindings.findChildViewById(rootView, id);
            if (btnSetFastInventory == null) {
                break missingId;
            }

            // 设置跳频按钮
            id = R.id.btnSetFreHop;
            Button btnSetFreHop = ViewBindings.findChildViewById(rootView, id);
            if (btnSetFreHop == null) {
                break missingId;
            }

            // 设置频率按钮
            id = R.id.btnSetFrequency;
            Button btnSetFrequency = ViewBindings.findChildViewById(rootView, id);
            if (btnSetFrequency == null) {
                break missingId;
            }

            // 设置链路参数按钮
            id = R.id.btnSetLinkParams;
            Button btnSetLinkParams = ViewBindings.findChildViewById(rootView, id);
            if (btnSetLinkParams == null) {
                break missingId;
            }

            // 设置存储体按钮
            id = R.id.btnSetMemoryBank;
            Button btnSetMemoryBank = ViewBindings.findChildViewById(rootView, id);
            if (btnSetMemoryBank == null) {
                break missingId;
            }

            // 设置功率按钮
            id = R.id.btnSetPower;
            Button btnSetPower = ViewBindings.findChildViewById(rootView, id);
            if (btnSetPower == null) {
                break missingId;
            }

            // 设置协议按钮
            id = R.id.btnSetProtocol;
            Button btnSetProtocol = ViewBindings.findChildViewById(rootView, id);
            if (btnSetProtocol == null) {
                break missingId;
            }

            // 设置会话按钮
            id = R.id.btnSetSession;
            Button btnSetSession = ViewBindings.findChildViewById(rootView, id);
            if (btnSetSession == null) {
                break missingId;
            }

            // 快速ID复选框
            id = R.id.cbFastID;
            // The generic lookup takes its type from the variable; if the view with this id is not
            // a CheckBox, the assignment fails with ClassCastException instead of returning null
            // and reaching the missing-id message.
            CheckBox cbFastID = ViewBindings.findChildViewById(rootView, id);
            if (cbFastID == null) {
                break missingId;
            }

            // 标签聚焦复选框
            id = R.id.cbTagFocus;
            CheckBox cbTagFocus = ViewBindings.findChildViewById(rootView, id);
            if (cbTagFocus == null) {
                break missingId;
            }

            // 长度输入框
            id = R.id.etLength;
            // Only the view's presence is checked; the EditText is bound whatever text it holds,
            // so reading an empty length or offset is left to the code that uses etLength and
            // etOffset.
            EditText etLength = ViewBindings.findChildViewById(rootView, id);
            if (etLength == null) {
                break missingId;
            }

            // 偏移量输入框
            id = R.id.etOffset;
            EditText etOffset = ViewBindings.findChildViewById(rootView, id);
            if (etOffset == null) {
                break missingId;
            }

            // 跳频容器
            id = R.id.ll_freHop;
            // The id uses the underscore form ll_freHop while the field is llFreHop; keep both
            // names in mind when changing the layout or this lookup.
            LinearLayout llFreHop = ViewBindings.findChildViewById(rootView, id);
            if (llFreHop == null) {
                break missingId;
            }

            // 存储体参数容器
            id = R.id.llMemoryBankParams;
            LinearLayout llMemoryBankParams = ViewBindings.findChildViewById(rootView, id);
            if (llMemoryBankParams == null) {
                break missingId;
            }

            // 会话容器
            id = R.id.llSession;
            LinearLayout llSession = ViewBindings.findChildViewById(rootView, id);
            if (llSession == null) {
                break missingId;
            }

            // 美国频段单选按钮
            id = R.id.rb_America;
            // Ids for the region buttons mix letter case (rb_America, rb_china, rb_Europe,
            // rb_Others), and each must match the layout exactly, since a lookup that finds
            // nothing ends bind with an exception.
            RadioButton rbAmerica = ViewBindings.findChildViewById(rootView, id);
            if (rbAmerica == null) {
                break missingId;
            }

            // 中国频段单选按钮
            id = R.id.rb_china;
            // rb_china is the only region id here in lower case after the prefix; the field name
            // rbChina is capitalised differently.
            RadioButton rbChina = ViewBindings.findChildViewById(rootView, id);
            if (rbChina == null) {
                break missingId;
            }

            // 欧洲频段单选按钮
            id = R.id.rb_Europe;
            RadioButton rbEurope = ViewBindings.findChildViewById(rootView, id);
            if (rbEurope == null) {
                break missingId;
            }

            // 其他频段单选按钮
            id = R.id.rb_Others;
            RadioButton rbOthers = ViewBindings.findChildViewById(rootView, id);
            if (rbOthers == null) {
                break missingId;
            }

            // 快速盘点选择下拉列表
            id = R.id.spFastInventory;
            // The spinners are looked up after every button, checkbox, text field, container and
            // radio button, so the exception names a spinner only when all of those earlier views
            // were found.
            Spinner spFastInventory = ViewBindings.findChildViewById(rootView, id);
            if (spFastInventory == null) {
                break missingId;
            }

            // 跳频选择下拉列表
            id = R.id.spFreHop;
            Spinner spFreHop = ViewBindings.findChildViewById(rootView, id);
            if (spFreHop == null) {
                break missingId;
            }

            // 频率选择下拉列表
            id = R.id.spFrequency;
            Spinner spFrequency = ViewBindings.findChildViewById(rootView, id);
            if (spFrequency == null) {
                break missingId;
            }

            // 存储体选择下拉列表
            id = R.id.spMemoryBank;
            Spinner spMemoryBank = ViewBindings.findChildViewById(rootView, id);
            if (spMemoryBank == null) {
                break missingId;
            }

            // 功率选择下拉列表
            id = R.id.spPower;
            Spinner spPower = ViewBindings.findChildViewById(rootView, id);
            if (spPower == null) {
                break missingId;
            }

            // 会话选择下拉列表
            id = R.id.spSession;
            Spinner spSession = ViewBindings.findChildViewById(rootView, id);
            if (spSession == null) {
                break missingId;
            }

            // 目标选择下拉列表
            id = R.id.spTarget;
            Spinner spTarget = ViewBindings.findChildViewById(rootView, id);
            if (spTarget == null) {
                break missingId;
            }

            // 链路参数选择下拉列表
            id = R.id.splinkParams;
            // This is the last lookup; once it passes, every required view is present, and the
            // constructor call that follows casts rootView to ScrollView, which throws
            // ClassCastException if the layout's root has changed to another type.
            Spinner splinkParams = ViewBindings.findChildViewById(rootView, id);
            if (splinkParams == null) {
                break missingId;
            }

            // 返回绑定后的实例
            return new FragmentUhfSetBinding((ScrollView) rootView, SpinnerAgreement,
                    btnFactoryReset, btnGetFastInventory, btnGetFrequency, btnGetLinkParams,
                    btnGetMemoryBank, btnGetPower, btnGetSession, btnSetFastInventory,
                    btnSetFreHop, btnSetFrequency, btnSetLinkParams, btnSetMemoryBank, btnSetPower,
                    btnSetProtocol, btnSetSession, cbFastID, cbTagFocus, etLength, etOffset,
                    llFreHop, llMemoryBankParams, llSession, rbAmerica, rbChina, rbEurope, rbOthers,
                    spFastInventory, spFreHop, spFrequency, spMemoryBank, spPower, spSession,
                    spTarget, splinkParams);
        }
        // 如果有任何视图 ID 缺失，抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the full package:type/entry name of the failed id, so a missing
        // spTarget produces a message ending in ":id/spTarget"; the exception type is
        // NullPointerException, so callers that catch by type must catch that.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
