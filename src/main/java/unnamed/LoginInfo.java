package unnamed;

import com.android.core.entry.Feed;

/**
 * The signed-in member's information, as MemberInfoHandler reads it from the member info call.
 * nickname/nickName and headpic/headUrl are the same values under the names different screens
 * read; MemberInfoHandler fills both.
 */
public class LoginInfo extends Feed {
    public String memberId;
    public String memberEncode;
    public String nickname;
    public String nickName;
    public String realName;
    public String email;
    public String mobile;
    /** "1" when a mobile number is bound to the account. */
    public String bindMobile;
    public String sex;
    public String sign;
    public String headpic;
    public String headUrl;
    public String balance;
    public String bankCharge;
    public String wabi;
    public String pointValue;
    public String collMovieCount;
    public String collCinemaCount;
    public String accountIntegrity;
    public String position;
    public String isCollect;
    private String separator= "&&&&";

    /** Whether the account has a bound mobile number. */
    public boolean isEnabled() {
        return "1".equals(this.bindMobile);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.memberId).append(this.separator).append(this.nickname).append(this.separator).append(this.email).append(this.separator).append(this.mobile).append(this.separator).append(this.sex).append(this.separator).append(this.headpic).append(this.separator).append(this.balance).append(this.separator).append(this.wabi).append(this.separator).append(this.memberEncode).append(this.separator).append(this.pointValue).append(this.separator).append(this.realName).append(this.separator).append(this.bindMobile);
        return sb.toString();
    }

}
