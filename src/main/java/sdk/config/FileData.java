/*
 * Holds the parsed device configuration: app-level fields plus a list of per-model entries, each
 * with a body index bit mask and an added flag. FileDataParser fills one instance from JSON, and
 * FileDataStore.loadConfig copies its fields into static state, where models are then looked up by
 * their internal model string. The getters hand back the stored references as they are, so
 * getModels returns the same list that was set.
 */
package sdk.config;

import java.util.List;

public class FileData {
    private String appId;
    private int serverType;
    private String packageNameArray;
    private int connectOther;
    private String defaultModel;
    private int defaultMethod;
    /**
     * Mask in the same format as ModelBean.bodyIndexFlag; FileDataStore uses it as the body flag
     * of its fallback model.
     */
    private long defaultIndexFlag;
    private int defaultAddedFlag;
    private long updateTimeStamp;
    /**
     * May be null when never set; FileDataStore.loadConfig checks for null and empty before
     * copying.
     */
    private List<ModelBean> models;

    public String getAppId() {
        return appId;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setDefaultIndexFlag(long defaultIndexFlag) {
        this.defaultIndexFlag = defaultIndexFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setModels(List<ModelBean> models) {
        this.models = models;
    }

    public int getServerType() {
        return serverType;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public void setConnectOther(int connectOther) {
        this.connectOther = connectOther;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setDefaultModel(String defaultModel) {
        this.defaultModel = defaultModel;
    }

    public void setDefaultMethod(int defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    public int getConnectOther() {
        return connectOther;
    }

    public void setDefaultAddedFlag(int defaultAddedFlag) {
        this.defaultAddedFlag = defaultAddedFlag;
    }

    public String getDefaultModel() {
        return defaultModel;
    }

    public int getDefaultMethod() {
        return defaultMethod;
    }

    public long getDefaultIndexFlag() {
        return defaultIndexFlag;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public List<ModelBean> getModels() {
        return models;
    }

    public int getDefaultAddedFlag() {
        return defaultAddedFlag;
    }

    @Override
    public String toString() {
        return "FileData{" +
                "appId='" + appId + '\'' +
                ", serverType=" + serverType +
                ", packageNameArray='" + packageNameArray + '\'' +
                ", connectOther=" + connectOther +
                ", defaultModel='" + defaultModel + '\'' +
                ", defaultMethod=" + defaultMethod +
                ", defaultIndexFlag=" + defaultIndexFlag +
                ", defaultAddedFlag=" + defaultAddedFlag +
                ", updateTimeStamp=" + updateTimeStamp +
                ", models=" + models +
                '}';
    }

    /**
     * One per-model entry, matched by its internalModel string in FileDataStore.findModel and
     * hasModel.
     */
    public static class ModelBean {
        private String model;
        private int method;
        private String internalModel;
        /**
         * Bit mask read one bit at a time by isBodyFlagSet.
         */
        private long bodyIndexFlag;
        private int addedIndexFlag;

        public String getModel() {
            return model;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setBodyIndexFlag(long bodyIndexFlag) {
            this.bodyIndexFlag = bodyIndexFlag;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMethod() {
            return method;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        /**
         * Shifts the mask right by offset and tests the lowest bit, so offset 0 is the least
         * significant bit. Example: mask 0x07 gives true for offsets 0, 1 and 2 and false for 3.
         * Java masks a long shift count to its low six bits, so offset 64 reads bit 0 again.
         */
        public boolean isBodyFlagSet(int offset) {
            return (1 == ((bodyIndexFlag >> offset) & 1));
        }

        public String getInternalModel() {
            return internalModel;
        }

        public void setAddedIndexFlag(int addedIndexFlag) {
            this.addedIndexFlag = addedIndexFlag;
        }

        public long getBodyIndexFlag() {
            return bodyIndexFlag;
        }

        /**
         * Compares the whole value with 1 rather than testing a bit, so 1 gives true while 0, 2 or
         * 3 give false.
         */
        public boolean isAddedFlagSet() {
            return 1 == addedIndexFlag;
        }

        @Override
        public String toString() {
            return "ModelsBean{" +
                    "model='" + model + '\'' +
                    ", method=" + method +
                    ", internalModel='" + internalModel + '\'' +
                    ", bodyIndexFlag=" + bodyIndexFlag +
                    ", addedIndexFlag=" + addedIndexFlag +
                    '}';
        }
    }
}
