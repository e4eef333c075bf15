/*
 * Turns raw server reply text into the app's model beans, one static parser per screen or list.
 * Every parser that takes text first passes it to isResponseErr, which parses the envelope and
 * accepts it only when errcode is 0. Otherwise it toasts errdesc, and for 90000 it also opens
 * LoginActivity and pops ActivitiesStack. Only an accepted envelope is read further, usually its
 * "data" member, either by hand or through a bean's fromJson. A rejected envelope gives null,
 * while a field that throws mid-way leaves whatever was built so far. getProjectData resets to
 * null instead, and getUserHomePageInfo skips the envelope check.
 */
package com.telvetra.app.network.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flyco.widget.BannerItem;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.modle.get.AnchorFansList;
import com.telvetra.app.modle.get.CaiBiBean;
import com.telvetra.app.modle.get.CircleDetailBean;
import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.modle.get.CollectionBean;
import com.telvetra.app.modle.get.CommentBean;
import com.telvetra.app.modle.get.FriendsComments;
import com.telvetra.app.modle.get.GetCashBean;
import com.telvetra.app.modle.get.GoodsInfo;
import com.telvetra.app.modle.get.GratuityBean;
import com.telvetra.app.modle.get.InvoiceDetailBean;
import com.telvetra.app.modle.get.KHFCBean;
import com.telvetra.app.modle.get.LiveBeans;
import com.telvetra.app.modle.get.LiveMemo;
import com.telvetra.app.modle.get.LiveRoom;
import com.telvetra.app.modle.get.LiveUsers;
import com.telvetra.app.modle.get.MediaInfo;
import com.telvetra.app.modle.get.NearbyUsers;
import com.telvetra.app.modle.get.OrderBean;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.modle.get.OrderScanBean;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.ParterUser;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.modle.get.PhotoFilesBean;
import com.telvetra.app.modle.get.PhotoFolderBean;
import com.telvetra.app.modle.get.PhotosBean;
import com.telvetra.app.modle.get.PicItem;
import com.telvetra.app.modle.get.ProjectDetailBean;
import com.telvetra.app.modle.get.RecieverBean;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.modle.get.ShoppingCarPrePayBean;
import com.telvetra.app.modle.get.SupportBean;
import com.telvetra.app.modle.get.SupportedGoodsBean;
import com.telvetra.app.modle.get.UserDetailBean;
import com.telvetra.app.modle.get.UserHomepage;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.ui.login.LoginActivity;
import com.telvetra.app.user.address.Cityinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回值处理工具类
 */
public class ResponseUtils {
	/**
	 * 判断是不是JSON对象
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isJsonObj(String data) {
		// Starts false so that any failure falls through the empty catch and reports
		// not-an-object, including a null data argument whose toString call throws
		// NullPointerException.
		boolean is_json = false;
		try {
			// The JSONObject constructor throws for text that is not a single JSON object. So
			// "[1,2]", "abc" or an empty string all end in the catch and give false, while "{}"
			// gives true.
			JSONObject jsonObj = new JSONObject(data.toString());
			if (jsonObj != null) {
				is_json = true;
			}
		} catch (Exception e) {
		}
		return is_json;
	}

	/**
	 * 判断请求是否成功
	 * 
	 * @param instance
	 *            上下文
	 * @param cacheJson
	 *            返回值
	 * @return 请求成功时返回解析后的JSON对象，否则返回null
	 */
	public static JSONObject isResponseErr(Context instance, String cacheJson) {
		// Stays null unless the envelope parses and errcode is 0. Callers read null as "stop
		// here", with any server message already shown.
		JSONObject errObj = null;
		try {
			// A null cacheJson throws NullPointerException here and malformed text throws
			// JSONException. Both land in the catch and return null without any toast.
			JSONObject resultJson = new JSONObject(cacheJson.toString());
			// errcode and errdesc are both mandatory, because getInt and getString throw when a
			// key is absent. A reply such as {"errcode":0,"data":[]} with no errdesc is therefore
			// rejected as null even though errcode signals success. org.json also coerces a
			// numeric string such as "0" here.
			int errcode = resultJson.getInt("errcode");
			String errdesc = resultJson.getString("errdesc");
			if (errcode == 0) {
				// The whole parsed envelope is returned, not only its data member. Each caller
				// reads "data" itself, as an array, an object, or an object holding "mingxi".
				errObj = resultJson;
			} else {
				// Code 90000 gets more than a toast. After showing errdesc, it starts LoginActivity
				// and pops every activity on ActivitiesStack. The toast is shown first so the
				// message is posted before the stack is cleared.
				if (errcode == 90000) {
					ShowToast.showShort(instance, errdesc);
					Intent intent;
					intent = new Intent();
					intent.setClass(instance, LoginActivity.class);
					instance.startActivity(intent);
					ActivitiesStack.getInstance().popAll(true);
				} else {
					// Any other nonzero code only shows errdesc. No navigation happens and the
					// method still returns null.
					ShowToast.showShort(instance, errdesc);
				}
			}
		} catch (Exception e) {
			errObj = null;
		}
		return errObj;
	}

	/**
	 * 判断操作是否成功
	 * 
	 * @param instance
	 *            上下文
	 * @param cacheJson
	 *            返回值
	 * @return true 表示请求成功，false表示请求失败
	 */
	public static boolean isOperationErr(Context instance, String cacheJson) {
		// Runs the same envelope check as isResponseErr but reports only a boolean, for replies
		// whose payload is not needed; 90000 is tested before 0.
		boolean isSucess = false;
		try {
			// Null or malformed text, or a reply missing errcode or errdesc, throws here or on the
			// next two lines. That gives false with no toast.
			JSONObject resultJson = new JSONObject(cacheJson.toString());
			int errcode = resultJson.getInt("errcode");
			String errdesc = resultJson.getString("errdesc");
			// Same forced return to the login screen as in isResponseErr: toast, start
			// LoginActivity, then clear ActivitiesStack. The result stays false.
			if (errcode == 90000) {
				ShowToast.showShort(instance, errdesc);
				Intent intent;
				intent = new Intent();
				intent.setClass(instance, LoginActivity.class);
				instance.startActivity(intent);
				ActivitiesStack.getInstance().popAll(true);
			} else {
				if (errcode == 0) {
					isSucess = true;
				} else {
					// For example {"errcode":3,"errdesc":"..."} toasts its text and returns false.
					ShowToast.showShort(instance, errdesc);
				}
			}
		} catch (Exception e) {
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * 获取超市列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            返回值
	 * @return 超市集合
	 */
	public static List<GoodsInfo> getSuperMarketLists(Context context, String resultJson) {
		// The list is created only after the envelope passes. Null therefore means the reply was
		// rejected, and an empty list means data was an empty array.
		List<GoodsInfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<GoodsInfo>();
				// data must be a JSON array here. If it is an object or absent, getJSONArray
				// throws and the method returns the still-empty list.
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject yields null for an element that is not an object;
					// GoodsInfo.fromJson decides what happens with that null.
					JSONObject object = jsonArray.optJSONObject(i);
					GoodsInfo item = GoodsInfo.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * “朋友圈”列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            返回值
	 * @return
	 */
	public static List<CirclesBean> getFriendsCircleList(Context context, String resultJson) {
		// Builds each CirclesBean by hand, together with its author and its picture lists. Entries
		// are appended only after all their fields are read, so a failing entry is never
		// half-added, and the list stops just before it.
		List<CirclesBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CirclesBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CirclesBean item = new CirclesBean();
					item.setCircleId(object.getString("id"));
					item.setVisibility(object.getString("visibility"));
					item.setContent(object.getString("content"));
					item.setCreateTime(object.getString("create_time"));
					item.setPostAddress(object.getString("address"));
					// Only the literal "y" sets the praise flag. Any other value leaves the flag
					// at the default CirclesBean starts with, unlike getFriendsCommentsList, which
					// assigns it either way.
					if (object.getString("click_like").equals("y")) {
						item.setPraiseState(true);
					}
					item.setPayCount(object.getString("giving_total"));
					// These three counts use getInt, so a non-numeric value such as "" throws and
					// ends parsing for this entry and all later ones.
					item.repeatCount = object.getInt("comment_count");
					item.peopleCount = object.getInt("giving_count");
					item.praiseCount = object.getInt("click_like_count");
					ParterUser user = new ParterUser();
					// author must be an object holding all six keys read below. If it is missing
					// or incomplete, the loop is aborted and the items already added are returned.
					JSONObject author = object.getJSONObject("author");
					user.setParterId(author.getString("user_id"));
					user.setParterName(author.getString("name"));
					user.setNickName(author.getString("nickname"));
					user.setCheck_type(author.getInt("check_type"));
					user.setAvatar(author.getString("fileurl"));
					user.setHxUserName(author.getString("im_user_id"));
					item.setParter(user);
					List<String> getPics = new ArrayList<String>();
					List<String> bigPics = new ArrayList<String>();
					JSONArray picArray = object.getJSONArray("pics");
					// The adapter type is the raw picture count, read before the loop: 0 for a
					// text-only post, 3 for three pictures.
					item.setAdapterType(picArray.length());
					for (int j = 0; j < picArray.length(); j++) {
						// The first picture is handled differently: its original goes to
						// mainImageUrl and bigPics, and nothing goes to smallPics. With three
						// pics, smallPics holds the "pic" thumbnails of pics 1 and 2, while
						// bigPics holds all three originals. So smallPics index i matches bigPics
						// index i + 1.
						if (j == 0) {
							item.mainImageUrl = picArray.optJSONObject(j).getString("pic_original");
							bigPics.add(picArray.optJSONObject(j).getString("pic_original"));
						} else {
							getPics.add(picArray.optJSONObject(j).getString("pic"));
							bigPics.add(picArray.optJSONObject(j).getString("pic_original"));
						}
					}
					item.setSmallPics(getPics);
					item.setBigPics(bigPics);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取OursBean列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            返回值
	 * @return
	 */
	public static List<OursBean> getSuperOursLists(Context context, String result) {
		// Same outcome as the other fromJson-based list parsers: null for a rejected envelope,
		// otherwise the OursBean entries that parsed before any exception.
		List<OursBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<OursBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					OursBean item = OursBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            返回值
	 * @return
	 */
	public static UserDetailBean getUserDetails(Context context, String result) {
		// Reads data as a single object. The bean is allocated before the reads, so a missing key
		// returns a bean filled only up to that key rather than null.
		UserDetailBean resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new UserDetailBean();
				JSONObject object = resultAllata.getJSONObject("data");
				// getString turns numeric values into text, so a numeric user_id such as 42 is
				// stored as "42".
				resultData.setId(object.getString("user_id"));
				resultData.setName(object.getString("name"));
				resultData.setNickname(object.getString("nickname"));
				resultData.setToken(object.getString("token"));
				resultData.setMobile(object.getString("mobile"));
				resultData.setCity(object.getString("chengshi"));
				resultData.setAge(object.getString("nianling"));
				resultData.setFileurl(object.getString("fileurl"));
				resultData.setState(object.getString("zhuangtai"));
				resultData.setFailReason(object.getString("rzsb_yuanyin"));
				resultData.setFailReason(object.getString("idhao"));
				resultData.setFailReason(object.getString("im_user_id"));
				resultData.setFailReason(object.getString("rzsb_yuanyin"));
				resultData.setWeixin(object.getString("weixin"));
				resultData.setZhiye(object.getString("zhiye"));
				resultData.setZhengjianhaoma(object.getString("zhengjianhaoma"));
				resultData.setShenfenzhengfileurl(object.getString("shenfenzhengfileurl"));
				resultData.setUser_type(object.getString("user_type"));
				resultData.setShuoming(object.getString("shuoming"));
				resultData.setXingbie(object.getString("xingbie"));
			} catch (Exception e) {
			}
		}
		return resultData;
	}

	/**
	 * 商品信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            返回值
	 * @return
	 */
	public static GoodsInfo getGoodsDetail(Context context, String result) {
		// Prices use getDouble narrowed to float, so 19.99 is stored as the nearest float. Stock,
		// review and purchase counts use getInt, so each must be numeric or numeric text.
		GoodsInfo resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new GoodsInfo();
				JSONObject object = resultAllata.getJSONObject("data");
				resultData.danjia = (float) object.getDouble("danjia");
				resultData.fenlei = object.getString("fenlei");
				resultData.shangpin_id = object.getString("shangpin_id");
				resultData.fileurl = object.getString("fileurl");
				resultData.mingcheng = object.getString("mingcheng");
				resultData.kucun = object.getInt("kucun");
				resultData.yunfei = (float) object.getDouble("yunfei");
				resultData.zhichituihuo = object.getString("zhichituihuo");
				resultData.ziyoupinpai = object.getInt("ziyoupinpai");
				resultData.obj_type = object.getString("obj_type");
				resultData.shoucangbiaoshi = object.getString("shoucangbiaoshi");
				resultData.pingjiashu = object.getInt("pingjiashu");
				resultData.goumaishu = object.getInt("goumaishu");
				resultData.tuihuoguize = object.getString("tuihuoguize");
				// getInt truncates a fractional value, so a jinbidanjia of 12.9 becomes 12.
				resultData.caibidanjia = object.getInt("jinbidanjia");
				ArrayList<String> pics = new ArrayList<String>();
				// tupian must be an array of objects, each with a fileurl. Only the URLs are kept,
				// in server order.
				JSONArray jsonArray = object.getJSONArray("tupian");
				for (int i = 0; i < jsonArray.length(); i++) {
					pics.add(jsonArray.optJSONObject(i).getString("fileurl"));
				}
				// The picture list is attached last. If any picture entry fails, the returned bean
				// has every scalar field but no tupian list.
				resultData.tupian = pics;
			} catch (Exception e) {
			}
		}
		return resultData;
	}

	/**
	 * 打赏列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            返回值
	 * @return
	 */
	public static List<GratuityBean> getGratuityLists(Context context, String resultJson) {
		// Delegates each element to GratuityBean.fromJson. It returns null for a rejected
		// envelope, otherwise a list that ends just before the first element that throws.
		List<GratuityBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<GratuityBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					GratuityBean item = GratuityBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 评论列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            返回值
	 * @return
	 */
	public static List<CommentBean> getCommentLists(Context context, String result) {
		// Builds CommentBean entries by hand, so every key read below must be present for a
		// comment to be added.
		List<CommentBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CommentBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CommentBean item = new CommentBean();
					// pingjia_id is read as an int, so a non-numeric id ends the list at that
					// comment.
					item.setCommentId(object.getInt("pingjia_id"));
					item.setCreatetime(object.getString("createtime"));
					item.setContent(object.getString("neirong"));
					item.setRate(object.getString("fenshu"));
					// userinfo supplies only id, name and avatar for the commenter. Other
					// ParterUser fields keep their defaults.
					JSONObject jsonObject = object.getJSONObject("userinfo");
					ParterUser user = new ParterUser();
					user.setParterId(jsonObject.getString("user_id"));
					user.setParterName(jsonObject.getString("name"));
					user.setAvatar(jsonObject.getString("fileurl"));
					item.setUserInfo(user);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 獲取附近的人
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服務器數據
	 * @return 用戶集合
	 */
	public static List<NearbyUsers> getNearbyFriends(Context context, String resultJson) {
		// Maps each data element through NearbyUsers.fromJson. It returns null when isResponseErr
		// rejects the reply, and a possibly shorter list if an element throws.
		List<NearbyUsers> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<NearbyUsers>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					NearbyUsers item = NearbyUsers.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取KHFC类型列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回数据
	 * @return
	 */
	public static List<KHFCBean> getKHFCTypes(Context context, String resultJson) {
		// Maps each data element through KHFCBean.fromJson. It returns null when isResponseErr
		// rejects the reply, and a possibly shorter list if an element throws.
		List<KHFCBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<KHFCBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					KHFCBean item = KHFCBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取即将来到的直播间
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回值
	 * @return
	 */
	public static List<BannerItem> getWillLiveRooms(Context context, String resultJson) {
		List<BannerItem> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<BannerItem>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					// Each upcoming room becomes a banner entry whose imgId holds room_id rather
					// than a picture id; getProjectData fills the same field with a picture id
					// instead.
					BannerItem item = new BannerItem();
					item.imgId = object.getString("room_id");
					item.title = object.getString("title");
					item.imgUrl = object.getString("pic");
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取直播间列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回数据
	 * @param isLive
	 *            判断是否正在直播，以boolean类型传入
	 * @param isFinished
	 *            判断是否过期，以boolean类型传入
	 * @return
	 */
	public static List<LiveRoom> getLiveRooms(Context context, String resultJson, boolean isLive, boolean isFinished) {
		// isLive and isFinished are not read from the reply. The caller's flags are passed
		// unchanged to each LiveRoom.fromJson call, so every room in one response gets the same
		// two values.
		List<LiveRoom> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LiveRoom>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					LiveRoom item = LiveRoom.fromJson(object, isLive, isFinished);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取主播粉丝列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回值
	 * @return
	 */
	public static List<AnchorFansList> getAnchorFans(Context context, String resultJson) {
		// Maps each data element through AnchorFansList.fromJson. It returns null when
		// isResponseErr rejects the reply, and a possibly shorter list if an element throws.
		List<AnchorFansList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<AnchorFansList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					AnchorFansList item = AnchorFansList.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 直播间用户列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回值
	 * @return
	 */
	public static List<LiveUsers> getLiveUsers(Context context, String resultJson) {
		// Maps each data element through LiveUsers.fromJson. It returns null when isResponseErr
		// rejects the reply, and a possibly shorter list if an element throws.
		List<LiveUsers> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LiveUsers>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					LiveUsers item = LiveUsers.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the data array into LiveMemo entries through LiveMemo.fromJson. The outcome is the
	 * same as the other list parsers: null for a rejected envelope, otherwise the entries parsed
	 * before any exception.
	 */
	public static List<LiveMemo> getLiveMemos(Context context, String resultJson) {
		List<LiveMemo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LiveMemo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					LiveMemo item = LiveMemo.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取收货地址列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<AddressBean> getAddressList(Context context, String result) {
		// Every address field, ids included, is read with getString, so numeric ids arrive as
		// their decimal text. All eleven keys must be present or the list stops at that address.
		List<AddressBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<AddressBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					AddressBean item = new AddressBean();
					item.setDizhi_id(object.getString("dizhi_id"));
					item.setDizhi(object.getString("dizhi"));
					item.setLianxidianhua(object.getString("lianxidianhua"));
					item.setChangyong(object.getString("changyong"));
					item.setLianxiren(object.getString("lianxiren"));
					item.setProvince_name(object.getString("province_name"));
					item.setCity_name(object.getString("city_name"));
					item.setDistrict_name(object.getString("district_name"));
					item.setProvince_id(object.getString("province_id"));
					item.setCity_id(object.getString("city_id"));
					item.setDistrict_id(object.getString("district_id"));
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取我收藏的项目列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<CollectionBean> getCollectedProject(Context context, String result) {
		// Maps each data element through CollectionBean.fromJson. It returns null when
		// isResponseErr rejects the reply, and a possibly shorter list if an element throws.
		List<CollectionBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CollectionBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CollectionBean item = CollectionBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 联谊会照片列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<PhotoFilesBean> getClubPicList(Context context, String result) {
		// Each folder entry carries its own pics array, split into two parallel lists: PicItem
		// thumbnails and original_pic URLs.
		List<PhotoFilesBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<PhotoFilesBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					PhotoFilesBean item = new PhotoFilesBean();
					item.setId(object.getString("id"));
					item.setCreate_date(object.getString("create_date"));
					item.setFolder_name(object.getString("folder_name"));
					item.setDescription(object.getString("description"));
					List<PicItem> picList = new ArrayList<PicItem>();
					List<String> bigUrls = new ArrayList<String>();
					JSONArray picArray = object.getJSONArray("pics");
					// Unlike the circle parsers, no picture is singled out. For n pics both lists
					// get n entries, so index 2 of each list describes the same photo.
					for (int j = 0; j < picArray.length(); j++) {
						PicItem picItem = new PicItem();
						JSONObject picObj = picArray.optJSONObject(j);
						picItem.setId(picObj.getString("id"));
						picItem.setPic(picObj.getString("pic"));
						picList.add(picItem);
						bigUrls.add(picObj.getString("original_pic"));
					}
					// Both lists are attached only after every picture in the folder parses, so a
					// folder is added whole or not at all.
					item.setBigUrls(bigUrls);
					item.setPics(picList);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取该文件夹信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static PhotoFolderBean getFolderInfo(Context context, String result) {
		// Reads one folder object rather than an array. The bean is created first, so a missing
		// key returns a partly filled folder instead of null.
		PhotoFolderBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new PhotoFolderBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setCreate_id(object.getString("create_id"));
				item.setCreate_date(object.getString("create_date"));
				item.setFolder_name(object.getString("folder_name"));
				item.setDescription(object.getString("description"));
				// The server's id key becomes the folder id. It is read last, so a bean returned
				// after a failure may carry names but no id.
				item.setFolder_id(object.getString("id"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * 获取照片信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static MediaInfo getPhotoInfo(Context context, String result) {
		// Reads one photo object. pic becomes the display URL and original_pic the full-size URL,
		// each required.
		MediaInfo item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new MediaInfo();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setFileUrl(object.getString("pic"));
				item.setBigFileUrl(object.getString("original_pic"));
				item.setFoler_id(object.getString("folder_id"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * 获取提取现金页面数据
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static GetCashBean getCash(Context context, String result) {
		// Returns null on a rejected envelope. Otherwise it returns whatever GetCashBean.fromJson
		// builds from the data object.
		GetCashBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				int errcode = resultAllata.getInt("errcode");
				if (errcode != 1) {
					jsonData = new GetCashBean();
					JSONObject object = resultAllata.getJSONObject("data");
					// If getJSONObject or fromJson throws, the caller receives the blank
					// GetCashBean assigned just above, not null.
					jsonData = GetCashBean.fromJson(object);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取支付信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static PayInfoBean getPayInfo(Context context, String result) {
		// Returns null on a rejected envelope. Otherwise it returns the PayInfoBean built from the
		// data object.
		PayInfoBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new PayInfoBean();
				JSONObject object = resultAllata.getJSONObject("data");
				// If data is missing or fromJson throws, the caller receives the blank PayInfoBean
				// created just above rather than null.
				jsonData = PayInfoBean.fromJson(object);
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取购物车商品内容
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<ShoppingCarBean> getShoppingCarGoodsList(Context context, String result) {
		// Builds cart rows by hand, each with a nested product summary.
		List<ShoppingCarBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ShoppingCarBean>();
				// Here data is an object and the rows sit under its mingxi array. A reply whose
				// data is itself an array throws and yields an empty list.
				JSONArray jsonArray = resultAllata.getJSONObject("data").getJSONArray("mingxi");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ShoppingCarBean item = new ShoppingCarBean();
					item.setGouwuche_id(object.getString("gouwuche_id"));
					item.setShangpin_id(object.getString("shangpin_id"));
					item.setUser_id(object.getString("user_id"));
					item.setShuliang(object.getInt("shuliang"));
					item.setCreatetime(object.getString("createtime"));
					// Only name, category, image, price and stock are copied from shangpin_xq into
					// the nested GoodsInfo; freight is not read here, unlike
					// getShoppingCarPrePayData.
					JSONObject detailObject = object.getJSONObject("shangpin_xq");
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.mingcheng = detailObject.getString("mingcheng");
					goodsInfo.fenlei = detailObject.getString("fenlei");
					goodsInfo.fileurl = detailObject.getString("fileurl");
					goodsInfo.danjia = (float) detailObject.getDouble("danjia");
					goodsInfo.kucun = detailObject.getInt("kucun");
					item.setShangpin_xq(goodsInfo);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取购物车支付信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static ShoppingCarPrePayBean getShoppingCarPrePayData(Context context, String result) {
		// Parses a checkout summary whose data object holds three totals plus the same mingxi row
		// array as the cart list.
		ShoppingCarPrePayBean resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new ShoppingCarPrePayBean();
				JSONObject object = resultAllata.getJSONObject("data");
				// The totals are set before the rows are parsed, so they survive a failing row,
				// while the row list is attached only at the end.
				resultData.setZongji(object.getDouble("zongji"));
				resultData.setYoujifei(object.getDouble("youjifei"));
				resultData.setZongjia(object.getDouble("zongjia"));
				List<ShoppingCarBean> shoppingcarBean = new ArrayList<ShoppingCarBean>();
				JSONArray jsonArray = object.getJSONArray("mingxi");
				for (int i = 0; i < jsonArray.length(); i++) {
					ShoppingCarBean item = new ShoppingCarBean();
					JSONObject shoppingCarObject = jsonArray.optJSONObject(i);
					item.setGouwuche_id(shoppingCarObject.getString("gouwuche_id"));
					item.setShangpin_id(shoppingCarObject.getString("shangpin_id"));
					item.setUser_id(shoppingCarObject.getString("user_id"));
					item.setShuliang(shoppingCarObject.getInt("shuliang"));
					item.setCreatetime(shoppingCarObject.getString("createtime"));
					// Each nested GoodsInfo keeps price, name, image and freight, but not stock or
					// category as the plain cart list does.
					GoodsInfo goodsInfo = new GoodsInfo();
					JSONObject goodsObject = shoppingCarObject.getJSONObject("shangpin_xq");
					goodsInfo.danjia = (float) goodsObject.getDouble("danjia");
					goodsInfo.mingcheng = goodsObject.getString("mingcheng");
					goodsInfo.fileurl = goodsObject.getString("fileurl");
					goodsInfo.yunfei = (float) goodsObject.getDouble("yunfei");
					item.setShangpin_xq(goodsInfo);
					shoppingcarBean.add(item);
				}
				// Rows are attached only if every row parsed. After any row failure the bean keeps
				// its totals but has no row list.
				resultData.setShoppingcarBean(shoppingcarBean);
			} catch (Exception e) {
			}
		}
		return resultData;
	}

	/**
	 * 获取省市县信息
	 * 
	 * @param context
	 *            上下文
	 * @param cacheJson
	 *            服务器返回数据
	 * @return
	 */
	public static List<Cityinfo> getCitys(Context context, String cacheJson) {
		// Builds a three-level tree with the same Cityinfo type at every level. Provinces hold
		// cities in cityInfos and cities hold districts, while districts get no child list.
		List<Cityinfo> provinceList = null;
		JSONObject resultAllata = isResponseErr(context, cacheJson);
		if (resultAllata != null) {
			try {
				provinceList = new ArrayList<Cityinfo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo item = new Cityinfo();
					// Each level's id comes from a differently named key (province_id, city_id,
					// district_id) but is stored through setId. Every level's name goes through
					// setCity_name.
					item.setId(object.getString("province_id"));
					item.setCity_name(object.getString("name"));
					List<Cityinfo> cityList = new ArrayList<Cityinfo>();
					JSONArray cityArray = object.getJSONArray("cityinfo");
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject cityObject = cityArray.optJSONObject(j);
						Cityinfo cityItem = new Cityinfo();
						cityItem.setId(cityObject.getString("city_id"));
						cityItem.setCity_name(cityObject.getString("name"));
						List<Cityinfo> districtList = new ArrayList<Cityinfo>();
						JSONArray districtArray = cityObject.getJSONArray("districtinfo");
						for (int k = 0; k < districtArray.length(); k++) {
							JSONObject districtObject = districtArray.optJSONObject(k);
							Cityinfo districtItem = new Cityinfo();
							districtItem.setId(districtObject.getString("district_id"));
							districtItem.setCity_name(districtObject.getString("name"));
							districtList.add(districtItem);
						}
						// A city is added only after all its districts parse, and a province only
						// after all its cities. A failure deep in the tree drops that whole
						// province and every province after it.
						cityItem.setCityInfos(districtList);
						cityList.add(cityItem);
					}
					item.setCityInfos(cityList);
					provinceList.add(item);
				}
			} catch (Exception e) {
			}
		}
		return provinceList;
	}

	/**
	 * 获取订单列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回数据
	 * @return
	 */
	public static List<OrderBean> getOrderList(Context context, String result) {
		// Each order carries its line items in dingdan_mx, and each line item carries a product
		// snapshot in shangpin_xq, giving three nested levels.
		List<OrderBean> orderData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				orderData = new ArrayList<OrderBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					OrderBean orderItem = new OrderBean();
					JSONObject object = jsonArray.optJSONObject(i);
					// Ids and user_id are ints while the order number dingdanhao stays a string;
					// amounts are doubles.
					orderItem.setDingdan_id(object.getInt("dingdan_id"));
					orderItem.setDingdanhao(object.getString("dingdanhao"));
					orderItem.setUser_id(object.getInt("user_id"));
					orderItem.setZongjia(object.getDouble("zongjia"));
					orderItem.setYunfei(object.getDouble("yunfei"));
					orderItem.setZongji(object.getDouble("zongji"));
					orderItem.setZhifulaiyuan(object.getString("zhifulaiyuan"));
					orderItem.setCreatetime(object.getString("createtime"));
					orderItem.setLiuyan(object.getString("liuyan"));
					orderItem.setEndtime(object.getString("endtime"));
					orderItem.setZhuangtai(object.getString("zhuangtai"));
					orderItem.setObj_type(object.getString("obj_type"));
					List<OrderDetailBean> orderDetail = new ArrayList<OrderDetailBean>();
					JSONArray detailArray = object.getJSONArray("dingdan_mx");
					for (int j = 0; j < detailArray.length(); j++) {
						JSONObject detailObject = detailArray.optJSONObject(j);
						OrderDetailBean detailItem = new OrderDetailBean();
						detailItem.setMingxi_id(detailObject.getInt("mingxi_id"));
						detailItem.setDingdan_id(detailObject.getInt("dingdan_id"));
						detailItem.setShangpin_id(detailObject.getInt("shangpin_id"));
						detailItem.setDanjia(detailObject.getDouble("danjia"));
						detailItem.setShuliang(detailObject.getInt("shuliang"));
						detailItem.setHeji(detailObject.getDouble("heji"));
						detailItem.setMingxi_zhangtai(detailObject.getString("mingxi_zhangtai"));
						detailItem.setTuihuo_zhuangtai(detailObject.getString("tuihuo_zhuangtai"));
						GoodsInfo goodsInfo = new GoodsInfo();
						JSONObject goodsObject = detailObject.getJSONObject("shangpin_xq");
						goodsInfo.shangpin_id = goodsObject.getString("shangpin_id");
						goodsInfo.mingcheng = goodsObject.getString("mingcheng");
						goodsInfo.fenlei = goodsObject.getString("fenlei");
						goodsInfo.fileurl = goodsObject.getString("fileurl");
						goodsInfo.danjia = (float) goodsObject.getDouble("danjia");
						goodsInfo.kucun = goodsObject.getInt("kucun");
						goodsInfo.yunfei = (float) goodsObject.getDouble("yunfei");
						goodsInfo.zhuangtai = goodsObject.getString("zhuangtai");
						goodsInfo.obj_type = goodsObject.getString("obj_type");
						goodsInfo.zhichituihuo = goodsObject.getString("zhichituihuo");
						detailItem.setShangpin_xq(goodsInfo);
						orderDetail.add(detailItem);
					}
					// Line items are attached once they all parse, so an order is added complete
					// or not at all. The list ends just before the first failing order.
					orderItem.setDingdan_mx(orderDetail);
					orderData.add(orderItem);
				}
			} catch (Exception e) {
			}
		}
		return orderData;
	}

	/**
	 * 订单详情
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器放回数据
	 * @return
	 */
	public static OrderScanBean getOrderDetail(Context context, String result) {
		// data holds four parts under separate keys: the order (dingdan_xq), its goods
		// (shangpin_lb), the receiver (shouhuoren_xq) and invoices (fapiao_xq). They are read in
		// that order into one OrderScanBean.
		OrderScanBean orderData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				orderData = new OrderScanBean();
				JSONObject object = resultAllata.getJSONObject("data");
				OrderBean orderBean = new OrderBean();
				JSONObject orderObject = object.getJSONObject("dingdan_xq");
				orderBean.setDingdan_id(orderObject.getInt("dingdan_id"));
				orderBean.setUser_id(orderObject.getInt("user_id"));
				orderBean.setDingdanhao(orderObject.getString("dingdanhao"));
				orderBean.setZhifulaiyuan(orderObject.getString("zhifulaiyuan"));
				orderBean.setCreatetime(orderObject.getString("createtime"));
				orderBean.setLiuyan(orderObject.getString("liuyan"));
				orderBean.setEndtime(orderObject.getString("endtime"));
				orderBean.setZhuangtai(orderObject.getString("zhuangtai"));
				orderBean.setZongjia(orderObject.getDouble("zongjia"));
				orderBean.setYunfei(orderObject.getDouble("yunfei"));
				orderBean.setZongji(orderObject.getDouble("zongji"));
				// The order's line items come from the sibling shangpin_lb array, not from inside
				// dingdan_xq. They are attached to the OrderBean as its dingdan_mx list.
				List<OrderDetailBean> goods = new ArrayList<OrderDetailBean>();
				JSONArray goodsArray = object.getJSONArray("shangpin_lb");
				for (int i = 0; i < goodsArray.length(); i++) {
					OrderDetailBean item = new OrderDetailBean();
					JSONObject goodsObject = goodsArray.optJSONObject(i);
					item.setMingxi_id(goodsObject.getInt("mingxi_id"));
					item.setDingdan_id(goodsObject.getInt("dingdan_id"));
					item.setShangpin_id(goodsObject.getInt("shangpin_id"));
					item.setShuliang(goodsObject.getInt("shuliang"));
					item.setHeji(goodsObject.getDouble("heji"));
					item.setMingxi_zhangtai(goodsObject.getString("mingxi_zhangtai"));
					item.setTuihuo_zhuangtai(goodsObject.getString("tuihuo_zhuangtai"));
					GoodsInfo goodsInfo = new GoodsInfo();
					JSONObject goodsInfoObject = goodsObject.getJSONObject("shangpin_xq");
					goodsInfo.shangpin_id = goodsInfoObject.getString("shangpin_id");
					goodsInfo.mingcheng = goodsInfoObject.getString("mingcheng");
					goodsInfo.fenlei = goodsInfoObject.getString("fenlei");
					goodsInfo.fileurl = goodsInfoObject.getString("fileurl");
					goodsInfo.danjia = (float) goodsInfoObject.getDouble("danjia");
					goodsInfo.kucun = goodsInfoObject.getInt("kucun");
					goodsInfo.yunfei = (float) goodsInfoObject.getDouble("yunfei");
					goodsInfo.zhuangtai = goodsInfoObject.getString("zhuangtai");
					goodsInfo.obj_type = goodsInfoObject.getString("obj_type");
					item.setShangpin_xq(goodsInfo);
					goods.add(item);
				}
				orderBean.setDingdan_mx(goods);
				// The order is stored on the result before the receiver is read. If shouhuoren_xq
				// is missing, the caller still gets the order and goods but no receiver or
				// invoices.
				orderData.setDingdan_xq(orderBean);
				RecieverBean reciever = new RecieverBean();
				JSONObject recieverObject = object.getJSONObject("shouhuoren_xq");
				reciever.setDingdan_id(recieverObject.getInt("dingdan_id"));
				reciever.setShouhuoren_id(recieverObject.getInt("shouhuoren_id"));
				reciever.setLianxiren(recieverObject.getString("lianxiren"));
				reciever.setDizhi(recieverObject.getString("dizhi"));
				reciever.setLianxidianhua(recieverObject.getString("lianxidianhua"));
				reciever.setPeisongfangshi(recieverObject.getString("peisongfangshi"));
				reciever.setPeisonggongsi(recieverObject.getString("peisonggongsi"));
				reciever.setPeisongdanhao(recieverObject.getString("peisongdanhao"));
				orderData.setShouhuoren_xq(reciever);
				List<InvoiceDetailBean> invoice = new ArrayList<InvoiceDetailBean>();
				// fapiao_xq must be an array. An empty array sets an empty invoice list, while an
				// absent key leaves the invoice list unset.
				JSONArray invoiceArray = object.getJSONArray("fapiao_xq");
				for (int i = 0; i < invoiceArray.length(); i++) {
					InvoiceDetailBean invoiceItem = new InvoiceDetailBean();
					JSONObject invoiceObject = invoiceArray.optJSONObject(i);
					invoiceItem.setFapiao_id(invoiceObject.getInt("fapiao_id"));
					invoiceItem.setDingdan_id(invoiceObject.getInt("dingdan_id"));
					invoiceItem.setTaitou(invoiceObject.getString("taitou"));
					invoiceItem.setJine(invoiceObject.getDouble("jine"));
					invoiceItem.setNeirong(invoiceObject.getString("neirong"));
					invoiceItem.setFapiaohaoma(invoiceObject.getString("fapiaohaoma"));
					invoiceItem.setCreatetime(invoiceObject.getString("createtime"));
					invoice.add(invoiceItem);
				}
				orderData.setFapiao_xq(invoice);
			} catch (Exception e) {
			}
		}
		return orderData;
	}

	/**
	 * 项目详情
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static ProjectDetailBean getProjectData(Context context, String result) {
		ProjectDetailBean resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new ProjectDetailBean();
				JSONObject object = resultAllata.getJSONObject("data");
				// Pictures are parsed first into BannerItem entries whose imgId is
				// xiangmu_tupian_id and imgUrl is fileurl.
				List<BannerItem> pics = new ArrayList<BannerItem>();
				JSONArray picArray = object.getJSONArray("tupian");
				for (int i = 0; i < picArray.length(); i++) {
					BannerItem item = new BannerItem();
					JSONObject picObject = picArray.optJSONObject(i);
					item.imgId = picObject.getString("xiangmu_tupian_id");
					item.imgUrl = picObject.getString("fileurl");
					pics.add(item);
				}
				resultData.setTupian(pics);
				resultData.setXiangmu_id(object.getString("xiangmu_id"));
				resultData.setMingcheng(object.getString("mingcheng"));
				resultData.setFenlei(object.getString("fenlei"));
				resultData.setChengshi(object.getString("chengshi"));
				resultData.setQitoue(object.getString("qitoue"));
				resultData.setCreatetime(object.getString("createtime"));
				resultData.setEndtime(object.getString("endtime"));
				resultData.setXiantoubishu(object.getString("xiantoubishu"));
				resultData.setNianshouyilv(object.getString("nianshouyilv"));
				resultData.setJiandanjieshao(object.getString("jiandanjieshao"));
				resultData.setFileurl(object.getString("fileurl"));
				resultData.setChakanrenshu(object.getString("chakanrenshu"));
				resultData.setYitoue(object.getString("yitoue"));
				resultData.setYitoubishu(object.getString("yitoubishu"));
				// Only these three fields and wanchenglv/mubiaoshu use numeric reads; the other
				// amounts and counts are kept as the server's text.
				resultData.setTouzirenshu(object.getInt("touzibishu"));
				resultData.setWanchenglv(object.getDouble("wanchenglv"));
				resultData.setPingjiashu(object.getString("pingjiashu"));
				resultData.setShoucangbiaoshi(object.getString("shoucangbiaoshi"));
				resultData.setTouzibiaoshi(object.getString("touzibiaoshi"));
				resultData.setMubiaoshu(object.getInt("mubiaoshu"));
			} catch (Exception e) {
				// Unlike the other parsers, any failure discards the partly filled bean. The
				// caller receives either a complete ProjectDetailBean or null.
				resultData = null;
			}
		}
		return resultData;
	}

	/**
	 * 获取项目支持列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<SupportBean> getSupportLists(Context context, String result) {
		List<SupportBean> resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new ArrayList<SupportBean>();
				JSONArray array = resultAllata.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					SupportBean item = new SupportBean();
					JSONObject object = array.optJSONObject(i);
					item.setShiwu_id(object.getString("shiwu_id"));
					item.setCreatetime(object.getString("createtime"));
					item.setXiangmu_id(object.getString("xiangmu_id"));
					item.setQitoue(object.getString("qitoue"));
					// xiantoubishu and yitoubishu are ints while qitoue and touzirenshu stay
					// strings. A non-numeric value in either int field ends the list at that
					// entry.
					item.setXiantoubishu(object.getInt("xiantoubishu"));
					item.setJieshao(object.getString("jieshao"));
					item.setTouzirenshu(object.getString("touzirenshu"));
					item.setYitoubishu(object.getInt("yitoubishu"));
					resultData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return resultData;
	}

	/**
	 * 获取点赞人列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<ParterUser> getPraiseListDatas(Context context, String result) {
		// Fills only id, avatar, nickname and im_user_id on each ParterUser; name and check_type
		// stay at their defaults.
		List<ParterUser> resultData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new ArrayList<ParterUser>();
				JSONArray array = resultAllata.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					ParterUser item = new ParterUser();
					JSONObject object = array.optJSONObject(i);
					item.setParterId(object.getString("user_id"));
					item.setAvatar(object.getString("fileurl"));
					item.setNickName(object.getString("nickname"));
					item.setHxUserName(object.getString("im_user_id"));
					resultData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return resultData;
	}

	/**
	 * 获取朋友圈评论列表
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回值
	 * @return
	 */
	public static CircleDetailBean getFriendsCommentsList(Context context, String resultJson) {
		// Combines one circle post and its comment thread from a single data object. The post's
		// fields and its author's id, nickname, avatar and check_type sit directly on data, and
		// the comments are an array on it.
		CircleDetailBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new CircleDetailBean();
				List<FriendsComments> comments = new ArrayList<FriendsComments>();
				CirclesBean circleData = new CirclesBean();
				JSONObject resultObject = resultAllata.getJSONObject("data");
				ParterUser user = new ParterUser();
				user.setParterId(resultObject.getString("user_id"));
				user.setNickName(resultObject.getString("nickname"));
				user.setAvatar(resultObject.getString("fileurl"));
				user.setCheck_type(resultObject.getInt("check_type"));
				circleData.setParter(user);
				circleData.setCircleId(resultObject.getString("id"));
				circleData.setVisibility(resultObject.getString("visibility"));
				circleData.setContent(resultObject.getString("content"));
				circleData.setCreateTime(resultObject.getString("create_time"));
				circleData.setPostAddress(resultObject.getString("address"));
				// Here the praise flag is always assigned from the comparison, so any value other
				// than "y" sets it to false explicitly.
				circleData.setPraiseState(resultObject.getString("click_like").equals("y"));
				circleData.setPayCount(resultObject.getString("giving_total"));
				circleData.repeatCount = resultObject.getInt("comment_count");
				circleData.peopleCount = resultObject.getInt("giving_count");
				circleData.praiseCount = resultObject.getInt("click_like_count");
				List<String> getPics = new ArrayList<String>();
				List<String> bigPics = new ArrayList<String>();
				JSONArray picArray = resultObject.getJSONArray("pics");
				circleData.setAdapterType(picArray.length());
				// Same picture split as getFriendsCircleList: picture 0 feeds mainImageUrl and
				// bigPics only, and later ones feed both lists.
				for (int j = 0; j < picArray.length(); j++) {
					if (j == 0) {
						circleData.mainImageUrl = picArray.optJSONObject(j).getString("pic_original");
						bigPics.add(picArray.optJSONObject(j).getString("pic_original"));
					} else {
						getPics.add(picArray.optJSONObject(j).getString("pic"));
						bigPics.add(picArray.optJSONObject(j).getString("pic_original"));
					}
				}
				circleData.setSmallPics(getPics);
				circleData.setBigPics(bigPics);
				// The post is attached before comments are parsed. A bad comment still leaves the
				// post available, but setComments is then never reached.
				jsonData.setCircleBean(circleData);

				JSONArray jsonArray = resultObject.getJSONArray("comments");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FriendsComments item = new FriendsComments();
					item.setCommentId(object.getString("id"));
					item.setContent(object.getString("content"));
					item.setCreateTime(object.getString("create_time"));
					ParterUser author = new ParterUser();
					JSONObject authorJson = object.getJSONObject("author");
					author.setParterId(authorJson.getString("user_id"));
					author.setParterName(authorJson.getString("name"));
					author.setNickName(authorJson.getString("nickname"));
					author.setCheck_type(authorJson.getInt("check_type"));
					author.setAvatar(authorJson.getString("fileurl"));
					author.setHxUserName(authorJson.getString("im_user_id"));
					// chengshi and user_type are required for comment authors, whereas the
					// replied-to user's chengshi is optional through optString.
					author.setCity(authorJson.getString("chengshi"));
					author.setUsertype(authorJson.getString("user_type"));
					item.setAuthor(author);
					// getString returns an object value as its JSON text, which isJsonObj then
					// parses again. A reply_to_user that is a plain string, a number or JSON null
					// leaves the replyer unset, but the key itself must exist or the thread stops
					// here.
					if (ResponseUtils.isJsonObj(object.getString("reply_to_user"))) {
						JSONObject replyerJson = object.getJSONObject("reply_to_user");
						ParterUser replyer = new ParterUser();
						replyer.setParterId(replyerJson.getString("user_id"));
						replyer.setParterName(replyerJson.getString("name"));
						replyer.setNickName(replyerJson.getString("nickname"));
						replyer.setAvatar(replyerJson.getString("fileurl"));
						replyer.setHxUserName(replyerJson.getString("im_user_id"));
						replyer.setUsertype(replyerJson.getString("user_type"));
						replyer.setCity(replyerJson.optString("chengshi"));
						item.setReplyer(replyer);
					}
					comments.add(item);
				}
				jsonData.setComments(comments);
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取原因集合
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<String> getReasonList(Context context, String result) {
		// Returns null for a rejected envelope, an empty list for an empty data array, and
		// otherwise the elements as text.
		List<String> data = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				data = new ArrayList<String>();
				JSONArray array = resultAllata.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// Elements are plain values, not objects. getString turns a numeric element
					// such as 3 into "3".
					data.add(array.getString(i));
				}
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * 获取我的财币记录
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<CaiBiBean> getCaiBiList(Context context, String result) {
		// Maps each data element through CaiBiBean.fromJson. It returns null when isResponseErr
		// rejects the reply, and a possibly shorter list if an element throws.
		List<CaiBiBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CaiBiBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CaiBiBean item = CaiBiBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取个人主页信息
	 * 
	 * @param context
	 *            上下文
	 * @param resultJson
	 *            服务器返回值
	 * @return
	 */
	public static UserHomepage getUserHomePageInfo(Context context, JSONObject resultJson) {
		// Takes an already-parsed object instead of reply text, so no errcode check, toast or
		// login redirect happens here. The keys are read directly from resultJson, so the caller
		// must pass the object that holds user_id.
		UserHomepage resultData = null;
		try {
			// The bean is created before any read. A null resultJson returns it empty, and a
			// missing key returns it filled only up to that key, rather than null.
			resultData = new UserHomepage();
			resultData.user_id = resultJson.getString("user_id");
			resultData.im_user_id = resultJson.getString("im_user_id");
			resultData.name = resultJson.getString("name");
			resultData.nickname = resultJson.getString("nickname");
			resultData.fileurl = resultJson.getString("fileurl");
			resultData.check_type = resultJson.getInt("check_type");
			// check_type and xingbie are read as ints here, whereas getUserDetails reads xingbie
			// as text.
			resultData.xingbie = resultJson.getInt("xingbie");
			resultData.chengshi = resultJson.getString("chengshi");
			resultData.shuoming = resultJson.getString("shuoming");
			resultData.caifubi = resultJson.getString("caifubi");
			resultData.backgroundpic = resultJson.getString("backgroundpic");
			resultData.friendscount = resultJson.getString("friendscount");
			resultData.original_url = resultJson.getString("fileurl_original");
			ArrayList<PhotosBean> pics = new ArrayList<PhotosBean>();
			JSONArray picArray = resultJson.getJSONArray("photos");
			for (int i = 0; i < picArray.length(); i++) {
				PhotosBean item = new PhotosBean();
				JSONObject picObject = picArray.optJSONObject(i);
				item.pic_square = picObject.getString("pic_square");
				item.pic_original = picObject.getString("pic_original");
				pics.add(item);
			}
			// photos is set last, so it stays unset if any photo entry lacks pic_square or
			// pic_original.
			resultData.photos = pics;
		} catch (Exception e) {
		}
		return resultData;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static List<SupportedGoodsBean> getGoodsList(Context context, String result) {
		// Maps each data element through SupportedGoodsBean.fromJson. It returns null when
		// isResponseErr rejects the reply, and a possibly shorter list if an element throws.
		List<SupportedGoodsBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SupportedGoodsBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SupportedGoodsBean item = SupportedGoodsBean.fromJson(object);
					jsonData.add(item);
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            服务器返回值
	 * @return
	 */
	public static UserInfo getUserInfo(Context context, String result) {
		// Reads a smaller user view than getUserDetails: idhao becomes the unique id, fileurl the
		// head icon, and name the real name. All seven keys are required for a fully filled bean.
		UserInfo resultData = null;
		JSONObject resultAllata = ResponseUtils.isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultData = new UserInfo();
				JSONObject object = resultAllata.getJSONObject("data");
				resultData.setMobile(object.getString("mobile"));
				resultData.setUniqueId(object.getString("idhao"));
				resultData.setNickname(object.getString("nickname"));
				resultData.setHeadicon(object.getString("fileurl"));
				resultData.setIdCardPic(object.getString("shenfenzhengfileurl"));
				resultData.setIdCardNo(object.getString("zhengjianhaoma"));
				resultData.setRealName(object.getString("name"));
			} catch (Exception e) {
			}
		}
		return resultData;
	}
	
	/**
	 * 获取历史消息
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static List<LiveBeans> getListSpoke(Context context, String result) {
		// Each history entry needs sender and receiver im ids and nicknames, content and a numeric
		// msgType; only the sender's avatar is optional.
		List<LiveBeans> list = null;
		JSONObject resultAllata = ResponseUtils.isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				list = new ArrayList<LiveBeans>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					LiveBeans livebean = new LiveBeans();
					JSONObject object = jsonArray.optJSONObject(i);
					livebean.from_user_id = object.getString("from_im_user_id");
					livebean.from_user_name = object
							.getString("from_user_nickname");
					// has() guards the one optional key. A message without an avatar keeps the
					// LiveBeans default for the head pic instead of aborting the list.
					if (object.has("from_user_fileurl")) {
						livebean.from_user_head_pic = object
								.getString("from_user_fileurl");
					}
					livebean.to_user_id = object.getString("to_user_im_id");
					livebean.to_user_name = object.getString("to_user_nickname");
					livebean.content = object.getString("content");
					// msgType must be a number or numeric text. Anything else throws, and the
					// returned list ends before this message.
					livebean.msgType = object.getInt("msgType");
					list.add(livebean);
				}
				// The count is logged only after every entry parses. A failure skips the log and
				// returns the partial list.
				Log.i("print", "list..." + list.size());
			} catch (Exception e) {
			}

		}
		return list;
	}
}
