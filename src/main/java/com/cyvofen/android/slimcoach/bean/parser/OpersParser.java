/*
 * Response wrapper whose data groups several operation entries: four single Operation fields, one
 * PkVote and an Operation array, each reached through its own getter and setter. The outer
 * toString prints data first and then the inherited text.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.PkVote;

import java.util.Arrays;

import lib.queue.transaction.gson.JsonBase;

public class OpersParser extends JsonBase{

	private static final long serialVersionUID = -5806149910735349259L;

	/**
	 * A non-static inner class, so each instance belongs to an enclosing OpersParser; every field
	 * starts null until set.
	 */
	public class OperParserData{
		Operation jfzs, lizhi, ydtj, mrss;
		PkVote pk;
		Operation[] lhyy;
		
		public Operation getJfzs() {
			return jfzs;
		}

		public void setJfzs(Operation jfzs) {
			this.jfzs = jfzs;
		}

		public Operation getLizhi() {
			return lizhi;
		}

		public void setLizhi(Operation lizhi) {
			this.lizhi = lizhi;
		}

		public Operation getYdtj() {
			return ydtj;
		}

		public void setYdtj(Operation ydtj) {
			this.ydtj = ydtj;
		}

		public Operation getMrss() {
			return mrss;
		}

		public void setMrss(Operation mrss) {
			this.mrss = mrss;
		}

		public PkVote getPk() {
			return pk;
		}

		@Override
		public String toString() {
			// The array is printed element by element through Arrays.toString; the other fields
			// use their own toString, or print "null" when unset.
			return "OperParserData [jfzs=" + jfzs + ", lizhi=" + lizhi
					+ ", ydtj=" + ydtj + ", mrss=" + mrss + ", pk=" + pk
					+ ", lhyy=" + Arrays.toString(lhyy) + "]";
		}

		public void setPk(PkVote pk) {
			this.pk = pk;
		}

		public Operation[] getLhyy() {
			return lhyy;
		}

		public void setLhyy(Operation[] lhyy) {
			this.lhyy = lhyy;
		}

	}
	
	OperParserData data = null;

	@Override
	public String toString() {
		return "OperParser [data=" + data + "]" + super.toString();
	}

	public OperParserData getData() {
		return data;
	}

	public void setData(OperParserData data) {
		this.data = data;
	}

	
}
