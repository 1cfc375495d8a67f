/*
 * Keeps the active device configuration in static fields shared by the whole process: built-in
 * defaults until loadConfig copies a FileData over them. findModel walks the models list by
 * internal model string and falls back to a model built from the current defaults, while hasModel
 * only reports whether a match exists. The list starts empty, so loadConfig must run before
 * lookups can find server models.
 */
package sdk.util;

import logging.Logger;
import sdk.config.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备型号配置数据的静态存储
 */
public class FileDataStore {
    public static String appId; //拿的是FileData中的
    public static int serverType;
    public static String packageNameArray;
    public static int connectOther;
    public static long updateTimeStamp;
    /**
     * Never reassigned here, so it keeps the built-in name even after loadConfig replaces
     * defaultModel.
     */
    public static String defaultModelName = "Scale";
    public static String defaultModel = defaultModelName;
    public static int defaultMethod = 4;
    /**
     * Bits 0 to 2 are set, so the fallback model answers true to isBodyFlagSet for offsets 0, 1
     * and 2.
     */
    public static long defaultIndexFlag = 0x07;
    public static int defaultAddedFlag = 0x00;
    /**
     * The final list is cleared and refilled in place, so callers holding it see the new entries
     * after a reload.
     */
    public static final List<FileData.ModelBean> models = new ArrayList();

    public static FileData.ModelBean createDefaultModel() {
        FileData.ModelBean model = new FileData.ModelBean();
        model.setModel(defaultModel);
        model.setBodyIndexFlag(defaultIndexFlag);
        model.setInternalModel("0000");
        model.setMethod(defaultMethod);
        model.setAddedIndexFlag(defaultAddedFlag);
        return model;
    }

    public static FileData.ModelBean findModel(String internalModel) {
        for (FileData.ModelBean model : models) {
            // 循环遍历 - 比较内部模型标记
            if (model.getInternalModel().equals(internalModel)) {
                Logger.debug("QNFileDataUtils", "getTargetDeviceData--ddName:" + model.getModel() + "dd:" + model.getMethod() + "internalModel:" + model.getInternalModel() + "bodyFlag:" + model.getBodyIndexFlag());
                return model;
            }
        }
        // A new object is built on every miss, reflecting whatever default values are current at
        // that moment.
        FileData.ModelBean model = createDefaultModel(); // 内部模型对比不等的话 - 只能拿自己的固定配置方式返回
        return model;
    }

    // 拷贝型配置数据处理 - FileData对象的各key值保存在Store中
    public static void loadConfig(FileData fileData) {
        appId = fileData.getAppId();
        serverType = fileData.getServerType();
        packageNameArray = fileData.getPackageNameArray();
        connectOther = fileData.getConnectOther();
        defaultModel = fileData.getDefaultModel();
        defaultMethod = fileData.getDefaultMethod();
        defaultIndexFlag = fileData.getDefaultIndexFlag();
        defaultAddedFlag = fileData.getDefaultAddedFlag();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        // Cleared first, so a FileData with a null or empty models list leaves no entries and
        // every findModel call returns the default.
        models.clear(); // 清理本地模型配置数据
        if (fileData.getModels() != null && !fileData.getModels().isEmpty()) {
            models.addAll(fileData.getModels()); // 加载新的模型配置数据
        }
    }

    public static boolean hasModel(String internalModel) {
        boolean hasModel = false;
        for (FileData.ModelBean model : models) {
            if (model.getInternalModel().equals(internalModel)) {
                Logger.debug("QNFileDataUtils", "getTargetDeviceData--ddName:" + model.getModel() + "dd:" + model.getMethod() + "internalModel:" + model.getInternalModel() + "bodyFlag:" + model.getBodyIndexFlag());
                hasModel = true;
                break;
            }
        }
        return hasModel;
    }
}
