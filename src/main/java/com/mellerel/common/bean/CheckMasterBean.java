/*
 * Holds one process-wide set of boolean flags that record whether the host app has reached each
 * integration hook: activity lifecycle callbacks, an application subclass, a splash screen and
 * three role-report types. It also turns those flags into a readable report. Callers get the
 * single instance through getInstance and set flags with the setters as each hook runs. They then
 * call check(), which lists every checked hook whose flag is still false, or gives a pass message
 * when none is. All flags start false, and only a setter changes them, so a flag set to true stays
 * true until a setter is called with false.
 */
package com.mellerel.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 初始化方法检测返回的实例
 */
public class CheckMasterBean implements Serializable {
    // 里面的Boolean数据，用来表示相关方法有没有调用
    private boolean onCreate = false;
    private boolean onResume = false;
    private boolean onPause = false;
    private boolean onStop = false;
    private boolean onStart = false;
    private boolean onActivityResult = false;
    private boolean onRestart = false;
    private boolean onConfigurationChanged = false;
    private boolean onSaveInstanceState = false;
    private boolean superApplication = false;
    /**
     * The three role_type flags are the ones check() reports as role-report types not yet
     * received.
     */
    private boolean role_type_createrole = false;
    private boolean role_type_levelup = false;
    private boolean role_type_enterserver = false;
    private boolean splashActivity = false;

    /**
     * The one shared instance, created lazily by getInstance on its first call and kept for the
     * life of the class.
     */
    private static CheckMasterBean sInstance = null;

    /**
     * The null test and the construction both run inside a lock on the class object, so two
     * threads calling at once for the first time cannot each build an instance. Later calls still
     * take the lock and then return the same object.
     */
    public static CheckMasterBean getInstance() {
        synchronized (CheckMasterBean.class) {
            if (sInstance == null) {
                sInstance = new CheckMasterBean();
            }
        }
        return sInstance;
    }

    /**
     * The constructor is private, so ordinary code can only get an instance through getInstance.
     */
    private CheckMasterBean() {

    }

    public boolean isOnCreate() {
        return onCreate;
    }

    public void setOnCreate(boolean onCreate) {
        this.onCreate = onCreate;
    }

    public boolean isOnResume() {
        return onResume;
    }

    public void setOnResume(boolean onResume) {
        this.onResume = onResume;
    }

    public boolean isOnPause() {
        return onPause;
    }

    public void setOnPause(boolean onPause) {
        this.onPause = onPause;
    }

    public boolean isOnStop() {
        return onStop;
    }

    public void setOnStop(boolean onStop) {
        this.onStop = onStop;
    }

    public boolean isOnStart() {
        return onStart;
    }

    public void setOnStart(boolean onStart) {
        this.onStart = onStart;
    }

    public boolean isOnActivityResult() {
        return onActivityResult;
    }

    public void setOnActivityResult(boolean onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    public boolean isOnRestart() {
        return onRestart;
    }

    public void setOnRestart(boolean onRestart) {
        this.onRestart = onRestart;
    }

    public boolean isOnConfigurationChanged() {
        return onConfigurationChanged;
    }

    public void setOnConfigurationChanged(boolean onConfigurationChanged) {
        this.onConfigurationChanged = onConfigurationChanged;
    }

    public boolean isOnSaveInstanceState() {
        return onSaveInstanceState;
    }

    public void setOnSaveInstanceState(boolean onSaveInstanceState) {
        this.onSaveInstanceState = onSaveInstanceState;
    }

    public boolean isSuperApplication() {
        return superApplication;
    }

    public void setSuperApplication(boolean superApplication) {
        this.superApplication = superApplication;
    }

    public boolean isRole_type_createrole() {
        return role_type_createrole;
    }

    public void setRole_type_createrole(boolean role_type_createrole) {
        this.role_type_createrole = role_type_createrole;
    }

    public boolean isRole_type_levelup() {
        return role_type_levelup;
    }

    public void setRole_type_levelup(boolean role_type_levelup) {
        this.role_type_levelup = role_type_levelup;
    }

    public boolean isRole_type_enterserver() {
        return role_type_enterserver;
    }

    public void setRole_type_enterserver(boolean role_type_enterserver) {
        this.role_type_enterserver = role_type_enterserver;
    }

    public boolean isSplashActivity() {
        return splashActivity;
    }

    public void setSplashActivity(boolean splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public String toString() {
        // Prints all fourteen flags in declaration order, which makes it useful for logging the
        // full state at once.
        return "CheckMasterBean [onCreate=" + onCreate + ", onResume=" + onResume + ", onPause=" + onPause
                + ", onStop=" + onStop + ", onStart=" + onStart + ", onActivityResult=" + onActivityResult
                + ", onRestart=" + onRestart + ", onConfigurationChanged=" + onConfigurationChanged
                + ", onSaveInstanceState=" + onSaveInstanceState + ", superApplication=" + superApplication
                + ", role_type_createrole=" + role_type_createrole + ", role_type_levelup=" + role_type_levelup
                + ", role_type_enterserver=" + role_type_enterserver + ", splashActivity=" + splashActivity + "]";
    }

    /**
     * 检查各方法是否接入,返回检测结果文本
     */
    public String check() {
        // cs starts empty, and each failed check appends one bulleted line ending in a newline.
        // The order of the if-blocks therefore sets the order of lines in the report.
        String cs = "";
        if (!isSplashActivity()) {
            cs += "●聚合闪屏(MySplashActivity)未接入,接入方式可以查看文档\n";
        }
        if (!isOnCreate()) {
            cs += "●onCreat()方法未接入\n";
        }
        if (!isOnResume()) {
            cs += "●OnResume()方法未接入\n";
        }
        if (!isOnPause()) {
            cs += "●onPause()方法未接入\n";
        }
        if (!isOnStop()) {
            cs += "●onStop()方法未接入\n";
        }
        if (!isOnStart()) {
            cs += "●onStart()方法未接入\n";
        }
        if (!isOnActivityResult()) {
            // This message also names requestCode and resultCode as a possible cause, so a false
            // flag here need not mean the method was never called.
            cs += "●onActivityResult()方法未接入，或者requestCode、resultCode参数传递不对\n";
        }
        if (!isOnRestart()) {
            cs += "●onRestart()方法未接入\n";
        }
        if (!isOnSaveInstanceState()) {
            cs += "●onSaveInstanceState()方法未接入\n";
        }
        if (!isSuperApplication()) {
            cs += "●未继承superApplication,如有特殊原因无法接入,与我方沟通\n";
        }
        if (!isRole_type_createrole()) {
            cs += "●暂未接收到角色上报类型:createrole(创建角色),请参考demo\n";
        }
        if (!isRole_type_levelup()) {
            cs += "●暂未接收到角色上报类型:levelup(升级),请参考demo\n";
        }
        if (!isRole_type_enterserver()) {
            cs += "●暂未接收到角色上报类型:enterserver(进入区服),请参考demo\n";
        }
        // Every appended message has visible text, so the trimmed report is empty only when no
        // check failed; in that case the pass text replaces cs. For example, if only
        // splashActivity is false, the result is that one bullet line followed by the closing note
        // below.
        if (TextUtils.isEmpty(cs.trim())) {
            cs = "√方法接入完整,检测通过";
        } else {
            // The closing note is added only when at least one line was reported. It warns that
            // the role-report checks pass only after the game has actually entered a server,
            // created a role and levelled up.
            cs += "如若特殊原因无法接入，或者检测有误，请于技术人员联系。注：角色上报检测需要游戏跑完相对应流程（进入区服、创建角色、升级）";
        }
        return cs;
    }

}
