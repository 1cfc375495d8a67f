/*
 * Singleton that fetches operation content from the server and keeps it in the local database
 * through the operations DAO and the PK vote DAO. Each request method posts through
 * NetManager.excuteNetAsyncBase with a result code and a Gson parse type, and the caller's Handler
 * must pass the parsed object back to the matching parse method. Typical flows are
 * requestIndexListData, then parseRealTimeData, then dispatchOperAct; requestMoreLogsData, then
 * parseMoreLogs; requestDetails, then parseOperationDetails; and requestTip, then parseTipsData,
 * then updateTipsViewData. The realTime flag on stored rows marks the items of the current index
 * list, and the parse methods keep those rows apart from history logs. Each save path carries the
 * local done and read flags over onto the incoming copy of a record.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.syviza.entity.OperItem;
import com.syviza.log.SlimLog;
import com.syviza.manager.NetManager;
import com.syviza.widget.TipItemView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SelectStarResult;
import com.cyvofen.android.slimcoach.bean.parser.OperDetailsParser;
import com.cyvofen.android.slimcoach.bean.parser.OperLogsParser;
import com.cyvofen.android.slimcoach.bean.parser.OpersParser;
import com.cyvofen.android.slimcoach.bean.parser.PkLogsParser;
import com.cyvofen.android.slimcoach.bean.parser.PkParser;
import com.cyvofen.android.slimcoach.bean.parser.PkVoteResultParser;
import com.cyvofen.android.slimcoach.bean.parser.StarsParser;
import com.cyvofen.android.slimcoach.bean.parser.TipsParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IOperations;
import com.cyvofen.android.slimcoach.db.api.IPkVote;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.PkVote;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.OperationApi;
import com.cyvofen.android.slimcoach.ui.common.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.operation.CelebritySlimActivity;
import com.cyvofen.android.slimcoach.ui.operation.InspirationalActivity;
import com.cyvofen.android.slimcoach.ui.operation.KnowlagdeActivity;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivity;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivityBase;
import com.cyvofen.android.slimcoach.ui.operation.PkVoteActivity;
import com.cyvofen.android.slimcoach.ui.operation.SportRecommendActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.parser.IntParser;

/**
 * 活动详情管理类
 */
public class OperManager 
{
	private static final String TAG = "OperManager";
	
	/**
	 * Both DAO fields get the same DAO getters again in the constructor.
	 */
	IOperations operDao = Dao.getOperationsDao();
	
	IPkVote pkDao = Dao.getPkVoteDao();

	private OperManager()
	 { 
		operDao = Dao.getOperationsDao(); 
		pkDao = Dao.getPkVoteDao();
	}

	/**
	 * Lazily created instance. get() reads it without a lock, and syncInit checks it again under
	 * the class lock, so concurrent first calls still construct only one manager.
	 */
	static OperManager manager = null;

	public static OperManager get() 
	{
		if(manager == null)
			syncInit();
		return manager;
	}

	private static synchronized void syncInit() 
	{
		if (manager == null) manager = new OperManager();
	}

	/**
	 * Result codes for Handler messages. requestDetails and requestTip both report under
	 * GET_OPERATION_DETAILS, so a receiver has to tell detail results from tip results by other
	 * means.
	 */
	public static final int GET_OPERATION_LIST_RESULT_CODE = 116;
	
	public static final int GET_PK_LIST_REQ_CODE = 117;
	
	public static final int GET_OPERATION_MORE_REQ_CODE = 118;
	
	public static final int GET_OPERATION_DETAILS = 119;
	
	public static final int PK_VOTE_REQ_CODE = 120;
	
	public static final int SAVE_STARS_REQ_CODE = 123;
	
	public static final int SELECT_STARS_RESULT_CODE = 124;
	
	/**
	 * Timeout of 10 seconds in milliseconds, passed to every request below.
	 */
	public static final int TIMEOUT = 10*1000;
	
	public static final int REQUEST_LOGS_PAGE_SIZE = 10;
	
	/**
	 * Posts with no parameters. The OpersParser result arrives under
	 * GET_OPERATION_LIST_RESULT_CODE and should be handed to parseRealTimeData. The return value
	 * is whatever NetManager reports for queuing the request.
	 */
	public boolean requestIndexListData(Context context, Handler handler) 
	{
		String url = OperationApi.yunying;
		Map<String, String> param = new HashMap<String, String>();
		Type gsonParseType = new TypeToken<OpersParser>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, GET_OPERATION_LIST_RESULT_CODE, gsonParseType, 0, TIMEOUT, false);
	}

	/**
	 * Sends the stored user token. The PkParser result arrives under GET_PK_LIST_REQ_CODE.
	 */
	public boolean requestGetPKData(Context context, Handler handler) 
	{
		String url = OperationApi.getPK;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", PrefConf.getToken());
		Type gsonParseType = new TypeToken<PkParser>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, GET_PK_LIST_REQ_CODE, gsonParseType, 0, TIMEOUT, false);
	}
	
	/**
	 * 解析OperManager.GET_OPERATION_LIST_RESULT_CODE的结果，并返回{@link OperItem} List
	 * @param parserObj {@link OpersParser}
	 * @return {@link OperItem} List !
	 */
	public List<OperItem> parseRealTimeData(Context cxt, Object parserObj)
	{
		// A parser of any other class throws ClassCastException here. Null is returned when the
		// parser or its data is null or the response is not successful, and nothing is changed in
		// the database in those cases.
		OpersParser parser = (OpersParser) parserObj;
		List<OperItem> list = null;
		if(parser == null) 
			Log.e(TAG, "OpersParser is null !! ");
		else
		{
			OpersParser.OperParserData data = parser.getData();
			if(data == null) Log.e(TAG, "oper data is null, parser: " + parser);
			else
			{
				//isSuccess
				if( parser.isSuccess())
				{
					//清除所有Oper的实时标记
					operDao.updateRealTime(Operation.REAL_TIME_NOT, null);
					
					//save 知识汇
					Operation jfzs = data.getJfzs();
					// By now every stored operation has lost its real-time mark. Only modules
					// present in this response are marked again, so a fixed module missing from
					// the response drops off the index list.
					if(jfzs != null)
					{
						// The knowledge item is built from the jfzs entry by
						// getKnowlegdeWithParser rather than being stored as received.
						Operation klg = jfzs.getKnowlegdeWithParser();
						klg.setType(Operation.TYPE_KNOWNLADGE);
						saveOperationAsRealTime(cxt, klg);
					}

					//save 励志
					Operation lizhi = data.getLizhi();
					if(lizhi != null)
					{
						lizhi.setType(Operation.TYPE_INSPIRATIONAL);
						saveOperationAsRealTime(cxt, lizhi);
					}

					//save 运动推荐
					Operation ydtj = data.getYdtj();
					if(ydtj != null)
					{
						ydtj.setType(Operation.TYPE_SPORT_REC);
						saveOperationAsRealTime(cxt, ydtj);
					}

					//save 名人瘦身
					Operation mrss = data.getMrss();
					if(mrss != null)
					{
						mrss.setType(Operation.TYPE_CELEBRITY);
						saveOperationAsRealTime(cxt, mrss);
					}
					
					//save PK
					PkVote pk = data.getPk();
					// The PK record is written to both tables. saveOperationAsRealTime copies the
					// local done and read flags onto pk itself and returns the same object, and
					// pkDao.replace then stores pk in the PK table.
					if(pk != null)
					{
						pk.setType(Operation.TYPE_PK);
						Operation updateOper = saveOperationAsRealTime(cxt, pk);
						pk.setDone(updateOper.isDone());
						pk.setRead(updateOper.isRead());
						int count = pkDao.replace(pk);
						Log.i(TAG, "save PkVote count = " + count);
					}
					else
					{
						Log.w(TAG, "parser net PkVote is null !! ");
						//将本地最新的PK记录设为实时记录
						String updWh = "type=4";
						// With no PK in the response, the local PK row with the greatest time
						// value becomes real-time again, so the index keeps showing a PK item.
						Operation pkOper = operDao.getMaxRecord("time", updWh);
						if(pkOper != null)
							operDao.updateRealTime(Operation.REAL_TIME, "nid=" + pkOper.getNid());
					}

					//save 灵活（不固定）运营
					List<Operation> flexs = saveFlexibleOperarions(cxt, data);
					if(flexs != null) Log.i(TAG, "save flexible Operations count = " + flexs.size());
					else Log.i(TAG, "No flexible operation !! ");

					// The list is reread from the database rather than built from the response, so
					// it holds every real-time row, flexible items included.
					list = getLocalOperItems(cxt);
				}
				else
				{
					Log.e(TAG, "request oper data is failed, parser: " + parser);
				}
			}
		}
		return list;
	}

	/**
	 * Returns null when data or its lhyy array is null or empty. Otherwise each entry is typed
	 * FLEXIBLE, stamped with the current time, integer date and date text, marked real-time, given
	 * the local done and read flags of the same nid, and replaced into the table. The saved
	 * entries are returned in order.
	 */
	private List<Operation> saveFlexibleOperarions(Context cxt, OpersParser.OperParserData data) 
	{
		List<Operation> flexs = null;
		if(data != null)
		{
			Operation[] lhyy = data.getLhyy(); //lhyy灵活运营
			if(lhyy != null)
			{
				int fCount = lhyy.length;
				if(fCount > 0)
				{
					flexs = new ArrayList<Operation>();
					for (Operation oper : lhyy) 
					{
						oper.setType(Operation.TYPE_FLEXIBLE);
						long now = System.currentTimeMillis();
						oper.setTime(now);
						oper.setDate(DateTimeUtil.toIntDate(now));
						oper.setDateText(DateTimeUtil.formatDate(now));
						// For TYPE_FLEXIBLE the sub type is ignored, so the remark is always
						// "lhyy".
						oper.setRemark(decodeServerCatagory(oper.getType(), oper.getTypeSub()));
						oper.setRealTime(true);
						Operation op = operDao.getByNid(oper.getNid());
						//保留本地的完成与已读状态
						if(op != null)
						{
							oper.setDone(op.isDone());
							oper.setRead(op.isRead());
						}
						operDao.replace(oper);
						flexs.add(oper);
					}
					Log.i(TAG, "save Operation TYPE_FLEXIBLE fCount = " + fCount);
				}
				else Log.w(TAG, "parser TYPE_FLEXIBLE is null !! ");
			}
			else Log.w(TAG, "parser TYPE_FLEXIBLE is null !! ");
		}
		return flexs;
	}

	/**
	 * Returns the same object it was given, including null, and also when the save fails. setTime
	 * sits inside the try, so an unparsable dateText leaves both date and time unset. Module name
	 * and remark are filled only when empty.
	 */
	private Operation saveOperationAsRealTime(Context cxt, Operation destOper)
	{
		if(destOper != null)
		{
			//是实时Operaion
			destOper.setRealTime(true);
			// Status is reset to 0 on every real-time save.
			destOper.setStatus(0);
			
			long now = System.currentTimeMillis();
			try
			{
				//由dateText解析出日期，有可能出错
				String dateText = destOper.getDateText();
				int date = DateTimeUtil.toAsIntDate(dateText);
				destOper.setDate(date);
				destOper.setTime(now);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			String module = destOper.getModuleName();
			if(TextUtils.isEmpty(module))
			{
				module = getModuleName(cxt, destOper.getType(), destOper.getTypeSub());
				destOper.setModuleName(module);
			}
			if(TextUtils.isEmpty(destOper.getRemark()))
				destOper.setRemark(decodeServerCatagory(destOper.getType(), destOper.getTypeSub()));
			
			//取出本地数据，有则保留其完成与已读状态
			int nid = destOper.getNid();
			// Matching is by nid, so a server item that reuses a stored nid takes over that row's
			// done and read flags.
			Operation locLog = operDao.getByNid(nid);
			if(locLog != null)
			{
				destOper.setDone(locLog.isDone());
				destOper.setRead(locLog.isRead());
			}
			//replace，若以前有数据，则替换
			int row = operDao.replace(destOper);
			if(row <= 0) Log.w(TAG, "Save failed, Operation: " + destOper);
		}
		else Log.w(TAG, "RealTime Operation is null !! ");
		return destOper;
	}

	/**
	 * 获取本地的实时运营项数据
	 */
	public List<OperItem> getLocalOperItems(Context context)
	{
		// Reads through Dao.getOperationsDao() directly instead of the operDao field; both come
		// from the same getter.
		List<Operation> opers = Dao.getOperationsDao().getRealTimeItems();
		return getRealTimeOperItems(context, opers);
	}

	/**
	 * Builds one OperItem per stored operation and returns an empty list, never null, when there
	 * are none. Title comes from the module name and description from the operation title. Checked
	 * starts as the read flag and is replaced by the done flag for knowledge, inspirational and
	 * sport items, which also get the star drawable.
	 */
	private List<OperItem> getRealTimeOperItems(Context context, List<Operation> opers) 
	{
		List<OperItem> items = new ArrayList<OperItem>();
		if(opers != null)
			for (Operation oper : opers) 
			{
				int type = oper.getType();
				OperItem item = new OperItem(oper.getNid(), type);
				item.setTitle(oper.getModuleName());
				item.setDescText(oper.getTitle());
				//重要
				item.setOperation(oper);
				item.setChecked(oper.isRead());
				switch(type)
				{
				case Operation.TYPE_KNOWNLADGE:
				case Operation.TYPE_INSPIRATIONAL:
				case Operation.TYPE_SPORT_REC:
					//刷新此状态
					item.setChecked(oper.isDone());
					item.setFlagButtonDrawable(R.drawable.star_bg);
					break;
				case Operation.TYPE_PK:
					// For PK items the attached operation is swapped for the PkVote row with the
					// same nid, carrying the operation row's done and read flags.
					int nid = oper.getNid();
					PkVote pk = pkDao.getByNid(nid);
					pk.setDone(oper.isDone());
					pk.setRead(oper.isRead());
					item.setOperation(pk);
					break;
				case Operation.TYPE_CELEBRITY:
					break;
				default:
					break;
				}
				items.add(item);
			}
		return items;
	}
	
	/**
	 * 请求更多记录的Logs
	 */
	public boolean requestMoreLogsData(Context context, int type, int page, Handler handler) 
	{
		Type gsonParseType = null;
		if(type == Operation.TYPE_PK) 
			gsonParseType = new TypeToken<PkLogsParser>(){}.getType();
		else 
			gsonParseType = new TypeToken<OperLogsParser>(){}.getType();
		
		String category =  decodeServerCatagory(type);
		return requestMoreLogsData(context,category, ""+page, handler, type, gsonParseType);
	}
	
	/**
	 * Returns the number of entries in the response, not the number saved, and 0 on failure.
	 * Entries whose nid is currently real-time are skipped so history paging cannot overwrite
	 * index items. isRealTimeItem queries the database once per entry.
	 */
	public int parseMoreLogs(Context cxt, int type, int typeSub, Object parserObj)
	{
		Operation[] data = null;
		boolean success = false;
		if(type == Operation.TYPE_PK)
		{
			PkLogsParser pkParser = (PkLogsParser) parserObj;
			success = pkParser != null && pkParser.isSuccess();
			if(success) data = pkParser.getData();
		}
		else
		{
			OperLogsParser parser = (OperLogsParser) parserObj;
			success = parser != null && parser.isSuccess();
			if(success) data = parser.getData();
		}
		
		int count = 0;
		if( success && data != null)
		{
			if(data != null)
			{
				count = data.length;
				if(count > 0)
				{
					for (Operation log : data) 
					{
						if(!isRealTimeItem(log.getNid()))
						{
							saveLog(cxt, log, type, typeSub);
						}
						else
						{
							Log.i(TAG, "Real-time operation nid=" + log.getNid());
						}
					}
				}
			}
		}
		else Log.w(TAG, "parseMoreLogs failed parser: " + parserObj);
		SlimLog.i(TAG, "parseMoreLogs count=" + count + ", type=" + decodeServerCatagory(type));
		return count;
	}

	/**
	 * The cast to PkVote relies on PkLogsParser having produced PkVote entries for PK pages. The
	 * returned nid is the entry's own nid, because saveDetailLogs returns the object it was given.
	 */
	private int saveLog(Context cxt, Operation log, int type, int typeSub) 
	{
		if(type == Operation.TYPE_PK)
		{
			PkVote pk = (PkVote) log;
			if( pkDao.replace(pk) <= 0)
				Log.w(TAG, "save pk Logs failed: " + pk);
		} 
		log.setType(type);
		Operation op = saveDetailLogs(cxt, type, typeSub, log);
		int nid = op.getNid();
		if(nid <= 0) Log.w(TAG, "saveMoreLogs failed log: " + log);
		return nid;
	}
	
	/**
	 * 请求更多记录的Logs
	 */
	public boolean requestMoreLogsData(Context context, String category, 
			String pagers, Handler handler, int type, Type gsonParseType)
	{
		boolean b = true;
		if(TextUtils.isEmpty(category))
		{
			b = false;
			Log.e(TAG, " The category can not be null !! ");
		}
		else
		{
			String url = OperationApi.yunyingMore;
			Map<String, String> param = new HashMap<String, String>();
			param.put("cate", category);
			param.put("p", pagers);
			SlimLog.i(TAG, "requestMoreLogsData type= "+type+", param= "+param);
			b = NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
					handler, GET_OPERATION_MORE_REQ_CODE, gsonParseType, type, TIMEOUT, false);
		}
		return b;
	}
	
	private String getString(Context context, int resid)
	{
		return context.getResources().getString(resid);
	}
	
	/**
	 * Sent with no handler and result code 0, through the overload that takes an extra false flag.
	 * The type parameter includes the sub type, so tips report as a meal or sport name, for
	 * example "lunch".
	 */
	public boolean statistics(Context context, int nid, int type, int typeSub)
	{
		String url = OperationApi.statistics;
		String typeStr = decodeServerCatagory(type, typeSub);
		Map<String, String> param = new HashMap<String, String>();
		param.put("nid", ""+nid);
		param.put("token", PrefConf.getToken());
		param.put("type", typeStr);
		Type gsonType = new TypeToken<GsonBase>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				null, 0, gsonType, nid, false, TIMEOUT, false);
	}
	
	/**
	  * 上传Dxrs计数
	  */
	public boolean uploadDxrsCount(Context context, int nid, Handler handler, int requestCode)
	{
		String url = OperationApi.setDxrs;
		Map<String, String> param = new HashMap<String, String>();
		param.put("nid", ""+nid);
		Type gsonParseType = new TypeToken<GsonBase>(){}.getType();
		Log.i(TAG, "url: " + url + ", param: " + param);
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, requestCode, gsonParseType, nid, TIMEOUT, false);
	}

	/**
	 * PK功能投票
	 * @param supportPositive 是否支持正方
	 * @param isGetVotes 是否获取票数
	 */
	public boolean pkVote(Context context,int pkid, boolean supportPositive, boolean isGetVotes, Handler handler)
	{
		String url = OperationApi.pkvote;
		Map<String, String> param = new HashMap<String, String>();
		param.put("pkid", ""+pkid);
		param.put("token", PrefConf.getToken());
		// Both booleans are sent as "1" for true and "0" for false.
		param.put("value", supportPositive ? "1" : "0");
		param.put("flag", isGetVotes ? "1" : "0");
		Type gsonParseType = new TypeToken<PkVoteResultParser>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, PK_VOTE_REQ_CODE, gsonParseType, pkid, TIMEOUT, false);
	}
	
	/**
	 * Passes -1 as the sub type, which only matters for TYPE_TIPS.
	 */
	public static String decodeServerCatagory(int type)
	{
		return decodeServerCatagory(type, -1);
	}

	/**
	 * Maps an operation type to the category string the server expects, and returns null for any
	 * unlisted type. Tips delegate to decodeTipsType, so TYPE_TIPS with sub type DINNER gives
	 * "dinner".
	 */
	public static String decodeServerCatagory(int type, int typeSub)
	{
		String cate = null;
		switch (type)
		{
		case Operation.TYPE_KNOWNLADGE:
			cate = "jfzs";
			break;
		case Operation.TYPE_INSPIRATIONAL:
			cate = "lizhi";
			break;
		case Operation.TYPE_SPORT_REC:
			cate = "ydtj";
			break;
		case Operation.TYPE_CELEBRITY:
			cate = "mrss";
			break;
		case Operation.TYPE_PK:
			cate = "pk";
			break;
		case Operation.TYPE_FLEXIBLE:
			cate = "lhyy";
			break;
		case Operation.TYPE_TIPS:
			cate = decodeTipsType(typeSub);
			break;
		default :
			break;
		}
		return cate;
	}

	/**
	 * Returns null for any sub type not listed, and a tips request then has no category.
	 */
	public static String decodeTipsType(int tipType)
	{
		String cate = null; 
		switch (tipType)
		{
		case Operation.TipsType.BREAKFAST:
			cate = "breakfast";
			break;
		case Operation.TipsType.LUNCH:
			cate = "lunch";
			break;
		case Operation.TipsType.DINNER:
			cate = "dinner";
			break;
		case Operation.TipsType.SNACKS:
			cate = "snacks";
			break;
		case Operation.TipsType.SPORT:
			cate = "sport";
			break;
		case Operation.TipsType.PROGRAM:
			cate = "program";
			break;
		case Operation.TipsType.WEIGHT:
			cate = "weight";
			break;
		default :
			break;
		}
		return cate;
	}
	
	/**
	 * Chooses the parser for requestDetails. PK uses PkParser and every other type uses
	 * OperDetailsParser, which matches the casts in parseOperationDetails.
	 */
	public static Type decodeGsonParseType(int type)
	{
		Type gsonParseType = null;
		switch (type)
		{
		case Operation.TYPE_PK:
			gsonParseType = new TypeToken<PkParser>(){}.getType();
			break;
		default :
			gsonParseType= new TypeToken<OperDetailsParser>(){}.getType();
			break;
		}
		return gsonParseType;
	}
	
	public String getModuleName(Context cxt, int type)
	{
		return getModuleName(cxt, type, -1);
	}

	/**
	 * Fixed modules get localized resource strings. Flexible and tips get fixed English text, for
	 * example "Tips: breakfast" for the BREAKFAST sub type, and unknown types get null. Tips with
	 * an unlisted sub type produce "Tips: null".
	 */
	public String getModuleName(Context cxt, int type, int typeSub)
	{
		String moduleName = null;
		switch (type)
		{
		case Operation.TYPE_KNOWNLADGE:
			moduleName = getString(cxt, R.string.slim_klg); 
			break;
		case Operation.TYPE_INSPIRATIONAL:
			moduleName = getString(cxt, R.string.slim_insp_title);
			break;
		case Operation.TYPE_SPORT_REC:
			moduleName = getString(cxt, R.string.suggest_sport);
			break;
		case Operation.TYPE_CELEBRITY:
			moduleName = getString(cxt, R.string.slim_celebrity);
			break;
		case Operation.TYPE_PK:
			moduleName = getString(cxt, R.string.slim_pk);
			break;
		case Operation.TYPE_FLEXIBLE:
			moduleName = "Flexible";
			break;
		case Operation.TYPE_TIPS:
			moduleName = "Tips: " + decodeTipsType(typeSub);
			break;
		default :
			break;
		}
		return moduleName;
	}

	/**
	 * The parser must be the type chosen by decodeGsonParseType for the same type, or the cast
	 * fails. Returns null whenever the parser, its data or the PK save is missing or fails.
	 */
	public Operation parseOperationDetails(Context cxt, int type, int typeSub, Object parser)
	{
		String typeStr = decodeServerCatagory(type);
		Operation newOper = null;
		switch (type)
		{
		case Operation.TYPE_PK:
		{
			PkParser pkParser = (PkParser) parser;
			if(pkParser != null)
			{
				PkVote pk = pkParser.getData();
				if(pk != null)
				{
					// The PK row is stored first. Only on success is the operation row's status
					// reset by nid and the PK copied into the operation table as a non-real-time
					// log.
					int rowId = pkDao.replace(pk);
					if (rowId > 0)
					{
						// 如果本地有数据，则重置状态
						String wh = "nid=" + pk.getNid();
						operDao.updateStatus(0, wh);
						// 将PkVote同步到Operation
						newOper = saveDetailLogs(cxt, type, typeSub, pk);
					}
					else Log.e(TAG, "save real pk failed, pk: " + pk);
				}
				else Log.e(TAG, "## PkParser null: type= " + typeStr + ", parser: " + parser);
			}
			else Log.e(TAG, "## PkParser null !!");
			break;
		}
		default:
		{
			OperDetailsParser detailsParser = (OperDetailsParser) parser;
			if(detailsParser != null)
			{
				// Null data is passed on, and saveDetailLogs logs it and returns null.
				newOper = detailsParser.getData();
				newOper = saveDetailLogs(cxt, type, typeSub, newOper);
			}
			else Log.e(TAG, "## OperDetailsParser null");
			break;
		}
		}
		if(newOper == null) 
			Log.e(TAG, "save details failed : type= " + typeStr + ", parser: " + parser);
		return newOper;
	}
	
	/**
	 * On success, every local tip of this sub type is deleted before saving, even when the data
	 * array is null, so a successful empty response clears the stored tips. Each tip is saved as a
	 * detail log. The list is never null and is empty on failure.
	 */
	public List<Operation> parseTipsData(Context cxt, TipsParser tParser, int tipType)
	{
		List<Operation> tips = new ArrayList<Operation>();
		int tipCount = 0;
		int delCount = 0;
		boolean success = tParser != null && tParser.isSuccess();
		if(success)
		{
			Operation[] data = tParser.getData();
			//先删除本地旧数据
			delCount = deleteLocalData(Operation.TYPE_TIPS, tipType);

			if(data != null)
			{
				int type = Operation.TYPE_TIPS;
				tipCount = data.length;
				for (Operation tip : data) 
				{
					tip.setType(type);
					Operation newTip = saveDetailLogs(cxt, type, tipType, tip);
					if(newTip.getId() <= 0) Log.e(TAG, "save tip failed tip :" + tip);
					tips.add(newTip);
				}
			}
		}
		else Log.e(TAG, "## Tips parse failed TipsParser :" + tParser);
		SlimLog.i(TAG, "parse Tips new Count = " + tipCount + ", delete old Count= " + delCount);
		return tips;
	}
	
	/**
	 * Loads all real-time rows on every call and scans them by nid.
	 */
	public boolean isRealTimeItem(int nid)
	{
		List<Operation> realItems = operDao.getRealTimeItems();
		if(realItems != null)
			for (Operation op : realItems)
			{
				if(nid == op.getNid()) return true;
			}
		return false;
	}
	
	//按type与typeSub查找实时记录
	public boolean isRealTimeItem(int nid, int type, int typeSub)
	{
		List<Operation> realItems = operDao.getRealTimeOperations(type, typeSub);
		if(realItems == null) return false;
		for (Operation op : realItems)
		{
			if(nid == op.getNid()) return true;
		}
		return false;
	}
	
	/**
	 * Stores a history or detail record and returns the same object, or null for null input. A row
	 * that already exists and is real-time is left untouched, so index items keep their content.
	 * An existing non-real-time row is updated with its done and read flags kept. A new record is
	 * inserted with replace, whose result then takes the place of nid in the failure check.
	 */
	public Operation saveDetailLogs(Context cxt, int type, int typeSub, Operation detailLog)
	{
		if(detailLog == null) Log.e(TAG, "save Details log is null !! ");
		else
		{
			int nid = detailLog.getNid();
			detailLog.setStatus(0);
			detailLog.setRealTime(false);
			
			detailLog.setType(type);
			detailLog.setTypeSub(typeSub);
			String dateText = detailLog.getDateText();
			if(!TextUtils.isEmpty(dateText))
			{
				try
				{
					// Date and time come from dateText only when it is non-empty. A parse failure
					// is printed and leaves them as received.
					detailLog.setDate(DateTimeUtil.parseAsIntDate(dateText));
					detailLog.setTime(DateTimeUtil.parseDate(dateText));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			String module = null;
			if(type == Operation.TYPE_TIPS)
				module = getModuleName(cxt, type, typeSub);
			else module = getModuleName(cxt, type);
			detailLog.setModuleName(module);
			detailLog.setRemark(decodeServerCatagory(type, typeSub));
			//取出本地数据，，有则更新
			Operation oldOper = operDao.getByNid(nid);
			SlimLog.v(TAG, "oldOper: " + oldOper);
			if(oldOper != null)
			{
				int count = 0;
				// 是否为实时记录，若是，则不用更新操作了
				if(!oldOper.isRealTime())
				{
					//重要
					detailLog.setDone(oldOper.isDone());
					detailLog.setRead(oldOper.isRead());
					count = operDao.updateLog(type, nid, detailLog);
				}
				SlimLog.i(TAG, "update type=" + type + ",nid=" + nid + ",count=" + count);
			}
			else
			{
				nid = operDao.replace(detailLog);
				Log.w(TAG, "insert type=" + type + ",nid=" + nid + ",rowid=" + nid);
			}
			if(nid <= 0)
				Log.e(TAG, "save Details failed: " + detailLog);
		}
		return detailLog;
	}

	public int deleteLocalData(int type, int typeSub)
	{
		// Builds the where clause from the two ints and returns the number of deleted rows.
		String where = "type=" + type + " AND type_sub=" + typeSub;
		return Dao.getOperationsDao().delete(where);
	}

	/**
	 * The NetManager result is discarded. type goes along as the extra value with
	 * GET_OPERATION_DETAILS, and the response should go to parseOperationDetails with the same
	 * type.
	 */
	public void requestDetails(Context context, int type, int nid, Handler handler)
	{
		String url = OperationApi.getYunying;
		String cate = decodeServerCatagory(type);
		Type gsonParseType = decodeGsonParseType(type);
		Map<String, String> param = new HashMap<String, String>();
		param.put("cate", cate);
		param.put("id", ""+nid);
		NetManager.excuteNetAsyncBase(context, 
				HttpApi.ReqMethod.post, url, param, 
				handler, GET_OPERATION_DETAILS, gsonParseType, type, TIMEOUT, false);
	}
	
	/**
	 * 服务端Tips数据的入口和出口
	 * @param tipType 子类Tips的subtype
	 */
	public void requestTip(Context context, int tipType, Handler handler)
	{
		// tipType is sent as the server's type parameter and also travels as the request's extra
		// value.
		String url = OperationApi.tips;
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", ""+tipType);
		//TIP's ParserBean is TipsParser
		Type gsonParseType = new TypeToken<TipsParser>(){}.getType();
		NetManager.excuteNetAsyncBase(context, 
				HttpApi.ReqMethod.post, url, param, 
				handler, GET_OPERATION_DETAILS, 
				gsonParseType, //tips类型的GsonParser ！！
				tipType, TIMEOUT, false);
	}
	
	/**
	 * Opens the first stored tip of this sub type. With none stored, it opens a placeholder tips
	 * operation carrying the sub type and an incomplete value of -2.
	 */
	public static void openTip(Activity act, int tipType)
	{
		Operation tip = getTip(tipType);
		if(tip == null)
		{
			tip = new Operation(Operation.TYPE_TIPS);
			tip.setModuleName("Tips");
			//标记为不完整（-2）
			tip.setIncomplete(-2);
			tip.setTypeSub(tipType);
		}
		OperWebActivityBase.openOperation(act, OperWebActivity.class, tip, null, false);
	}
	
	public static List<Operation> getTips(int tipType)
	{
		List<Operation> tips = Dao.getOperationsDao().getTips(tipType);
		return tips;
	}
	
	/**
	 * Returns the first tip of the sub type, or null when none are stored.
	 */
	public static Operation getTip(int tipType) 
	{
		List<Operation> tips = Dao.getOperationsDao().getTips(tipType);
		Operation tip = null;
		if(tips != null && !tips.isEmpty())
		{
			tip = tips.get(0);
		}
		return tip;
	}
	
	/**
	 * The request is asynchronous, so the tips shown here are the ones stored before it. The view
	 * update is posted to run on the handler's thread. With no stored tips the layout is left
	 * unchanged, and showing the response is up to whoever handles GET_OPERATION_DETAILS.
	 */
	public void initTips(final Context cxt, final LinearLayout layout, int tipType, Handler handler, boolean needReq) 
	{
		if(needReq)//先请求， 在后面显示
			requestTip(cxt, tipType, handler);
		
		final List<Operation> tips = Dao.getOperationsDao().getTips(tipType);
		if(tips != null && !tips.isEmpty())
		{
			handler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					updateTipsViewData(cxt, layout, tips);
				}
			});
		}
	}

	/**
	 * Clears the layout and adds one TipItemView per tip, numbered from 1, so the second tip reads
	 * "Tip2: " followed by its title. Returns the count, or 0 without touching the layout when
	 * tips is null.
	 */
	public int updateTipsViewData(Context cxt, LinearLayout layout, List<Operation> tips) 
	{
		int count = 0;
		if(tips != null)
		{
			layout.removeAllViews();
			for (Operation tip : tips)
			{
				TipItemView tipView = new TipItemView(cxt, tip);
				//设置标题
				String text = "Tip" + (count + 1) + ": " + tip.getTitle();
				tipView.setTipTitleText(text);
				layout.addView(tipView);
				count++;
			}
		}
		else
			Log.w(TAG, "updateTipData tips is null !! ");
		return count;
	}

	/**
	 * 上传我的收藏
	 * @param reqCode 请求码
	 */
	public boolean uploadSaveStars(Context context, int nid, Handler handler, int reqCode) 
	{
		String url = OperationApi.saveStars;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", PrefConf.getToken());
		param.put("nid", ""+nid);
		Type gsonParseType = new TypeToken<IntParser>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, reqCode, gsonParseType, nid, TIMEOUT, true);
	}

	/**
	 * The StarsParser result arrives under SELECT_STARS_RESULT_CODE and should be passed to
	 * parseStarsResult.
	 */
	public boolean selectStars(Context context, Handler handler) 
	{
		String url = OperationApi.selectStar;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", PrefConf.getToken());
		Type gsonParseType = new TypeToken<StarsParser>(){}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, url, param, 
				handler, SELECT_STARS_RESULT_CODE, gsonParseType, 0, TIMEOUT, false);
	}

	/**
	 * 处理积分的返回结果
	 * @param starsParser
	 * @return 星数与完成状态，请求失败时为本地数据
	 */
	public SelectStarResult parseStarsResult(int uid, StarsParser starsParser)
	{
		SelectStarResult result = new SelectStarResult();
		SlimLog.d(TAG, "PARSE Stars Result: " + starsParser);
		// 解析出数据，保存到本地
		if(starsParser != null && starsParser.isSuccess())
		{
			StarsParser.StarsParseData data = starsParser.getData();
			if(data != null)
			{
				String stars = data.getStars();
				// 1、更新总星数 
				if(!TextUtils.isEmpty(stars))
				{
					result.starNum = Integer.valueOf(stars);
					int rowId = Dao.getUserDao().updateStars(uid, result.starNum);
					SlimLog.i(TAG, "Request starNum: " + result.starNum + ", rowId= " + rowId);
				}
				// 2、更新完成状态
				String nids = data.getNids();
				if(!TextUtils.isEmpty(nids))
				{
					// A nids string such as "12,7" fills doneNidMap with 12 and 7 mapped to true
					// and sets flag to 1. The raw string is stored for the user as received.
					String[] nidArr = nids.split(",");
					if(nidArr != null && nidArr.length > 0)
					{
						for (String nid : nidArr) result.doneNidMap.put(Integer.valueOf(nid), true);
					}
					result.flag = 1;
					int count = Dao.getUserDao().updateDoneOperNids(uid, nids);
					SlimLog.i(TAG, "Select Stars nids: " + nids + ", count= " + count);
				}
				return result;
			}
		}
		// 请求失败，返回的是本地存储的数据
		result.starNum = Dao.getUserDao().getStars(uid);
		result.doneNidMap = Dao.getUserDao().getDoneOperState(uid);
		Log.w(TAG, "selectStars failed: " + starsParser + ",return Local: " + result);
		return result;
	}
	
	/**
	 * Does nothing for a null item and only logs when it has no operation. The item's type chooses
	 * the activity and fills in the operation's type only when that is negative. Flexible items
	 * also get nid, url and title extras for the web view. Unknown types log an error and start
	 * nothing. Activities are started for a result with request code 38.
	 */
	public void dispatchOperAct(Activity activity, OperItem item)
	{
		if (item != null)
		{
			int type = item.getType();
			Intent intent = new Intent();
			Operation oper = item.getOperation();
			if(oper == null)
			{
				Log.e(TAG, "onItemClick item Operation is null !! ");
			}
			else
			{
				intent.putExtra("intent_extra", oper);
				intent.putExtra("url", oper.getContenturl());
				intent.putExtra("head_text", item.getTitle());
				//重要!!
				//设置模块类型
				if(oper != null && oper.getType() < 0)
					oper.setType(type);
				boolean valid = true;
				switch (type)
				{
				case Operation.TYPE_KNOWNLADGE:
					intent.setClass(activity, KnowlagdeActivity.class);
					break;
				case Operation.TYPE_INSPIRATIONAL:
					intent.setClass(activity, InspirationalActivity.class);
					break;
				case Operation.TYPE_SPORT_REC:
					intent.setClass(activity, SportRecommendActivity.class);
					break;
				case Operation.TYPE_CELEBRITY:
					intent.setClass(activity, CelebritySlimActivity.class);
					break;
				case Operation.TYPE_PK:
					intent.setClass(activity, PkVoteActivity.class);
					break;
				case Operation.TYPE_FLEXIBLE:
					intent.setClass(activity, WebViewActivity.class);
					
					intent.putExtra(WebViewActivity.INTENT_EXTRA_NID, oper.getNid());
					intent.putExtra(WebViewActivity.INTENT_EXTRA_URL, oper.getContenturl());
					intent.putExtra(WebViewActivity.INTENT_EXTRA_TITLE_TEXT, item.getTitle());
					break;
				default :
					valid = false;
					Log.e(TAG, "unknown type= " + type);
				}
				if(valid)
				{
					activity.startActivityForResult(intent, 38);
				}
			}
		}
	}
}
