/*
 * Static accessors that delegate to RegistrationHelper or MetaInfFileUtil and keep no state of
 * their own, plus the two callback interfaces a remote-config provider uses to report attribute
 * and file updates.
 */
package org.obvabex.common;

import java.util.List;
import java.util.Map;

import org.obvabex.common.impl.MetaInfFileUtil;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.impl.WrapperXalContext;

public final class XalContext extends WrapperXalContext {

    public static String getClientId(){
        return RegistrationHelper.getClientId();
    }

    public static String getOldClientId(){
        return RegistrationHelper.getOldClientId();
    }

    public static String getChannelId(){
        return RegistrationHelper.getChannelId();
    }

    /**
     * Resolves the channel through MetaInfFileUtil, using the context from the getContext()
     * accessor available through WrapperXalContext.
     */
    public static String getDefaultChannelId() {
        return MetaInfFileUtil.getDefaultChannelId(getContext());
    }

    public static boolean registered() {
        return RegistrationHelper.registered();
    }

    public static List<String> getTags(){
        return RegistrationHelper.getTags();
    }

    public static long getLastLastUpdateInstallVersionCode() {
        return RegistrationHelper.getLastLastUpdateInstallVersionCode();
    }

    public static long getFirstUseLauncherTime() {
        return RegistrationHelper.getFirstUseLauncherTime();
    }

    public static long getFirstInstallVersionCode() {
        return RegistrationHelper.getFirstInstallVersionCode();
    }

    /**
     * True when no earlier update version code is recorded (0) or it equals the running version
     * code; for example, stored 0 gives true, and stored 120 with a running 121 gives false.
     */
    public static boolean isNewUser() {
        long lastVersion = getLastLastUpdateInstallVersionCode();
        return lastVersion == 0 || lastVersion == getVersionCode();
    }

    /**
     * 监听云控属性的更新
     */
    public interface CloudAttributeUpdateListener {
        /**
         * 当云控数据中模块<module>的属性更新时，该接口被回调。
         * @param module 当前更新的属性所属的模块
         * @param attributes 当前更新的属性列表，key是属性名，values是属性值
         */
        void onCloudAttributeUpdated(String module, Map<String, String> attributes);
    }

    /**
     * 监听云控文件的更新
     */
    public interface CloudFileUpdateListener {
        /**
         * 当云控数据中文件<filename>更新时，该接口被回调。
         * @param filename 当前更新的云控文件名
         */
        void onCloudFileUpdated(String filename);
    }

}
