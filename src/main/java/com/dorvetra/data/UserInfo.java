/*
 * Holds the signed-in user's profile fields and turns them into display text: account labels by
 * login kind, a birthday string and an age label. Avatars are decoded lazily from the user icon
 * directory, with built-in drawables as fallback. They are rounded and cached separately for
 * parent and child, and the old bitmap is recycled on reload. setUid also pushes a changed id into
 * the user session and the header client's uid header.
 */
package com.dorvetra.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class UserInfo {
	
	private long uid;

	public String account, deviceId;
	public String nickname;  //昵称
	public String signature;
	public int loginType;
	public int accountType;
	public String schoolName;
	public int level, score, grade;
	public int memberType = 0;
	public String avatarUrl = null;
	public int signInCount=0, checkInDays = 0;
	public int birthday = 0;  //出生年月日，YYYYMMDD
	public boolean hasParentAvatar, hasChildAvatar;
	public int gender = 0; //0:未设置  1:男  2:女
	public boolean verified = false;
	public int points = 0;
	public long lastLoginTime = 0, lastSyncTime = 0;
	public String realName = null;
	public String address = null;
	public int vipLevel = 0;  
	public int ageGroup = 0;
	public int readCount = 0;
	public String region = null;
	public String city = null;
	/** Account fields of the account replies (park/remote parsers) and of register. */
	public String pwd, mdn, email, inviterName, friendInfo;
	public int emailState, mdnState, balance, bookNum;
	public long inviter, memberExpire, memberOver;
	
	private Bitmap parentAvatar, childAvatar;
	
	public UserInfo() {
	}
	
	/**
	 * Null, "" or "-" give the default label, and "qq#Tom" gives "Tom(QQ)". A qq# or weixin#
	 * account of exactly 35 chars gets a generic online label, and sina# always gets one. A '#'
	 * after index 0 gives the third-party label, while "#x" is returned unchanged because its '#'
	 * is at index 0.
	 */
	public static String displayName(String account) {
		if ( account==null || "".equals(account) || "-".equals(account) ) {
			return "星爸星妈";
		} else {
			if ( account.startsWith("qq#") ) {
				if ( account.length()==35 ) {
					return "QQ账号在线";
				} else {
					return account.substring(3, account.length()) + "(QQ)";
				}
			} else if ( account.startsWith("sina#") ) {
				return "新浪账号在线";
			}else if ( account.startsWith("weixin#") ) {
				if ( account.length()==35 ) {
					return "微信账号在线";
				} else {
					return account.substring(7, account.length()) + "(微信)";
				}
			} else if ( account.indexOf('#')>0 ) {
				return "第三方账号在线";
			}
			return account;
		}
	}
	
	/**
	 * Same rules as displayName, with user-type wording in place of the online wording.
	 */
	public static String userTypeLabel(String account) {
		if ( account==null || "".equals(account) || "-".equals(account) ) {
			return "星爸星妈";
		} else {
			if ( account.startsWith("qq#") ) {
				if ( account.length()==35 ) {
					return "QQ用户";
				} else {
					return account.substring(3, account.length()) + "(QQ)";
				}
			} else if ( account.startsWith("sina#") ) {
				return "新浪用户";
			}else if ( account.startsWith("weixin#") ) {
				if ( account.length()==35 ) {
					return "微信用户";
				} else {
					return account.substring(7, account.length()) + "(微信)";
				}
			} else if ( account.indexOf('#')>0 ) {
				return "第三方用户";
			}
			return account;
		}
	}
	
	private Bitmap decodeAvatar(String p) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		int screenDensity = AppManager.getScreenDensity(null);
		float widthScale = AppManager.getWidthScale(null);
		// BitmapFactory scales the decoded image by inTargetDensity/inDensity, so this derived
		// inDensity sets the avatar size from screen density and width scale.
		ops.inDensity = Math.round(screenDensity/(widthScale/480f*164f)); 
		ops.inTargetDensity = AppManager.getScreenDensity(null);
		ops.inPurgeable = true;
		ops.inInputShareable = true;
		ops.inScaled = true;
		File file = new File(p);
		if ( !file.exists() )
			return null;
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(file);
			// A decode failure or an error on close yields null; a missing file returns null
			// before any stream is opened.
			bitmap = BitmapFactory.decodeStream(fis, null, ops);
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	public Bitmap getParentAvatar(Resources resources) {
		// Loads lazily on first use; can still return null if neither the saved file nor the
		// default drawable decodes.
		if ( parentAvatar==null ) {
			loadAvatar(false, resources);
		}
		return parentAvatar;
	}
	
	public String getNickname() {
		return (nickname==null||nickname.isEmpty())? "星宝": nickname;
	}
	
	public void setUid(long uid) {
		// Setting the same uid again is a no-op, so the session and header are rewritten only on
		// change.
		if ( this.uid!=uid ) {
			this.uid = uid;
			//同时当前访问上下文同步更新Id
			AppManager.getUserSession().setUid(uid);
			AppManager.getHeaderClient().setHeader("uid", String.valueOf(uid));
		}
	}

	public void setParentAvatarBitmap(Bitmap bitmap) {
		this.parentAvatar = bitmap;
	}
	
	public void setRegion(String region) {
		// Text "a,b" sets region a and city b; any other number of parts leaves both as they were.
		String[] info = region.split(",");
		if ( info.length==2 ) {
			this.region = info[0];
			this.city = info[1];
		}
	}
	
	public void loadAvatar(boolean forChild, Resources resources) {
		Bitmap temp = decodeAvatar(AppConfig.userIconDir+(forChild?"c.jpg":"p.jpg"));
		if ( temp==null ) {
			if ( forChild ) {
				temp = AppManager.decodeResource(resources, R.drawable.user_head_default_child);
			} else {
				temp = AppManager.decodeResource(resources, R.drawable.user_head_default_parent);
			}
		} else {
			// The has-avatar flags turn true only when a saved file decoded, never for the default
			// image.
			if ( forChild ) {
				hasChildAvatar = true;
			} else {
				hasParentAvatar = true;
			}
		}
		if ( temp!=null && temp.getWidth()>0 ) {
			// If rounding returns a new bitmap the source is recycled; otherwise the unrounded one
			// is cached.
			Bitmap bmp = ImageLoader.toRoundBitmap(temp, 82f, 164, true);
			if ( bmp!=null ) {
				temp.recycle();
				temp = bmp;
			}
			if ( forChild ) {
				// The previous cached bitmap is recycled before replacement, so a bitmap taken
				// from an earlier load must not be drawn afterwards.
				if ( childAvatar!=null && !childAvatar.isRecycled() )
					childAvatar.recycle();
				childAvatar = temp;
			} else {
				if ( parentAvatar!=null && !parentAvatar.isRecycled() )
					parentAvatar.recycle();
				parentAvatar = temp;
			}
		}
	}
	
	public Bitmap getChildAvatar(Resources resources) {
		if ( childAvatar==null ) {
			loadAvatar(true, resources);
		}
		return childAvatar;
	}

	public boolean hasAccount() {
		// Only plain accounts count: any '#' marks a third-party login and makes this false.
		return ( account!=null && !"".equals(account)&& !"-".equals(account) && account.indexOf('#')==-1 );
	}
	
	public String getDisplayName() {
		return displayName(account);
	}
	
	public boolean isMember() {
		return (memberType==1);
	}
	
	public long getUid() {
		return uid;
	}
	
	public long getUserId() {
		return getUid();
	}
	
	public Bitmap getChildAvatarBitmap() {
		return childAvatar;
	}

	public Bitmap getParentAvatarBitmap() {
		return parentAvatar;
	}

	public void setChildAvatarBitmap(Bitmap bitmap) {
		this.childAvatar = bitmap;
	}

	public String getAgeText() {
		StringBuilder sb = new StringBuilder();
		if ( gender==1 ) {
			sb.append("男宝");
		} else if ( gender==2 ) {
			sb.append("女宝");
		} else {
			sb.append("宝宝");
		}
		sb.append('-');
		// With no birthday the label falls back to a fixed age of three years.
		if ( birthday==0 ) {
			sb.append("3岁");
		} else {
			int birthYear = birthday/10000;
			int birthMonth = (birthday%10000)/100;
			int birthDay = birthday%100;
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int age = year - birthYear;
			int m = month - birthMonth;
			int d = day - birthDay;
			// Born month 3 day 15, with today four years later on month 3 day 10 in a leap year:
			// age 4, m 0 and d -5 first borrow a year (age 3, m 12). Then d borrows February's 29
			// days (m 11, d 24), giving 3 years 11 months.
			if ( m<0 || (m==0&&d<0) ) {
				age--;
				m += 12;
			}
			if ( d<0 ) {
				m--;
				int M = month-1;
				if ( M==0 )
					M = 12;
				if ( M==4||M==6||M==9||M==11 ) {
					d+=30;
				} else if ( M==2 ) {
					// True for common years: divisible by 100 but not by 400, or not divisible by
					// 4.
					if ( (year%100==0) && (year%400!=0) || (year%4!=0) ) {
						d+=28;
					} else {
						d+=29;
					}
				} else {
					d+=31;
				}
			}
			// Under one year it shows months if any plus days, such as 2 months 9 days. When m and
			// d are both 0 after the years, the birthday greeting is appended instead.
			if ( age<=0 ) {
				if ( m>0 ) {
					sb.append(m).append("个月");
				}
				sb.append(d).append("天");
			} else {
				sb.append(age).append("岁");
				if ( m>0 ) {
					sb.append(m).append("个月");
				} else if ( d>0 ) {
					if(age<=1)
						sb.append("零").append(d).append("天");
				} else {
					sb.append("生日快乐");
				}
			}
		}
		return sb.toString();
	}

	public String getBirthdayText() {
		if ( birthday==0 ) {
			return "未设置";
		}
		StringBuilder sb = new StringBuilder();
		// Month and day are zero-padded, so month 3 day 5 print as 03 and 05.
		sb.append(birthday/10000).append('-');
		int temp = (birthday%10000)/100;
		if ( temp<10 )
			sb.append('0').append(temp);
		else
			sb.append(temp);
		sb.append('-');
		temp = birthday%100;
		if ( temp<10 ) {
			sb.append('0').append(temp);
		} else {
			sb.append(temp);
		}
		return sb.toString();
	}

}
