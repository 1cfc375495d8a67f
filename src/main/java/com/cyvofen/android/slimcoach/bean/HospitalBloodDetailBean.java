/*
 * Holds one hospital blood test report as a nested data object: HospitalBloodDetailBean wraps a
 * single DataBean under data, and DataBean carries each measured value, the name and the report
 * time as raw strings. Nothing here parses, converts or checks the values, so callers that need
 * numbers must parse them and handle null or non-numeric text themselves. Gson matches every field
 * without an annotation by its exact Java name, so renaming a field changes which JSON key fills
 * it.
 */
package com.cyvofen.android.slimcoach.bean;

import com.google.gson.annotations.SerializedName;

public class HospitalBloodDetailBean extends BaseJsonBean {
    /**
     * Null until set or filled from JSON; getData does not create a default, so callers must check
     * it before reading any report field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance; its field names, including
     * mixed cases such as Prog and hLH, are the JSON keys themselves.
     */
    public static class DataBean {
        private String Prog;
        /**泌乳素*/
        private String PRL;
        /**睾酮*/
        private String Testo;
        /**促黄体生成激素测量值*/
        private String hLH;
        /**促卵泡激素测量值*/
        private String hFSH;
        /**雌二醇*/
        private String E2;

        private String GLU0;
        private String IRI0;

        private String CHOL;
        private String TG;
        /**
         * These two JSON keys contain a hyphen, which a Java field name cannot, so each annotation
         * maps its key onto HDLC and LDLC.
         */
        @SerializedName("HDL-C")
        private String HDLC;
        @SerializedName("LDL-C")
        private String LDLC;
        private String apoA1;
        private String apoB;
        private String name;
        private String report_time;

        public String getProg() {
            return Prog;
        }

        public void setProg(String prog) {
            Prog = prog;
        }

        public String getPRL() {
            return PRL;
        }

        public void setPRL(String PRL) {
            this.PRL = PRL;
        }

        public String getTesto() {
            return Testo;
        }

        public void setTesto(String testo) {
            Testo = testo;
        }

        /**
         * The accessor name differs in case from the field (getHLH for hLH); Gson reads the field,
         * not this method, so renaming the accessor alone leaves the mapping intact.
         */
        public String getHLH() {
            return hLH;
        }

        public void setHLH(String hLH) {
            this.hLH = hLH;
        }

        public String getHFSH() {
            return hFSH;
        }

        public void setHFSH(String hFSH) {
            this.hFSH = hFSH;
        }

        public String getE2() {
            return E2;
        }

        public void setE2(String e2) {
            E2 = e2;
        }

        public String getGLU0() {
            return GLU0;
        }

        public void setGLU0(String GLU0) {
            this.GLU0 = GLU0;
        }

        public String getIRI0() {
            return IRI0;
        }

        public void setIRI0(String IRI0) {
            this.IRI0 = IRI0;
        }

        public String getCHOL() {
            return CHOL;
        }

        public void setCHOL(String CHOL) {
            this.CHOL = CHOL;
        }

        public String getTG() {
            return TG;
        }

        public void setTG(String TG) {
            this.TG = TG;
        }

        public String getHDLC() {
            return HDLC;
        }

        public void setHDLC(String HDLC) {
            this.HDLC = HDLC;
        }

        public String getLDLC() {
            return LDLC;
        }

        public void setLDLC(String LDLC) {
            this.LDLC = LDLC;
        }

        public String getApoA1() {
            return apoA1;
        }

        public void setApoA1(String apoA1) {
            this.apoA1 = apoA1;
        }

        public String getApoB() {
            return apoB;
        }

        public void setApoB(String apoB) {
            this.apoB = apoB;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReport_time() {
            return report_time;
        }

        public void setReport_time(String report_time) {
            this.report_time = report_time;
        }

    }
}
