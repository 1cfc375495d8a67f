/*
 * Turns a JSON configuration string into a FileData with its list of ModelBean entries, reading
 * snake_case keys into the matching setters. The result is meant for FileDataStore.loadConfig; a
 * null return means the text could not be turned into a configuration.
 */
package sdk.util;

import sdk.config.FileData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDataParser {
    // 解析模型数据
    public static FileData parseFileData(String jsonStr) {
        FileData fileData;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            fileData = new FileData();
            // The opt getters do not throw for absent keys: missing strings become empty and
            // missing numbers become 0.
            fileData.setAppId(jsonObject.optString("app_id"));
            fileData.setServerType(jsonObject.optInt("server_type"));
            fileData.setPackageNameArray(jsonObject.optString("package_name_array"));
            fileData.setConnectOther(jsonObject.optInt("connect_other"));
            fileData.setDefaultModel(jsonObject.optString("default_model"));
            fileData.setDefaultMethod(jsonObject.optInt("default_method"));
            fileData.setDefaultIndexFlag(jsonObject.optLong("default_index_flag"));
            fileData.setDefaultAddedFlag(jsonObject.optInt("default_added_flag"));
            fileData.setUpdateTimeStamp(jsonObject.optLong("update_time_stamp"));
            JSONArray modelsArr = jsonObject.optJSONArray("models");
            List<FileData.ModelBean> models = new ArrayList<>();
            FileData.ModelBean model;
            // optJSONArray returns null for an absent models key, so length() throws and the catch
            // turns the whole result into null rather than a FileData with no models.
            for (int i = 0; i < modelsArr.length(); i++) {
                model = new FileData.ModelBean();
                JSONObject modelObj = modelsArr.optJSONObject(i);
                model.setModel(modelObj.optString("model"));
                model.setMethod(modelObj.optInt("method"));
                model.setInternalModel(modelObj.optString("internal_model"));
                model.setBodyIndexFlag(modelObj.optLong("body_index_flag"));
                model.setAddedIndexFlag(modelObj.optInt("added_index_flag"));
                models.add(model);
            }
            fileData.setModels(models);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, malformed JSON included, discards the partly built object.
            fileData = null;
        }
        return fileData;
    }
}
