package unnamed;

import com.android.core.entry.Feed;

public class LoginInfo extends Feed {
    public String part01;
    public String part02;
    public String part03;
    public String part04;
    public String part05;
    public String part06;
    public String part07;
    public String part08;
    public String part09;
    public String part10;
    public String enabledFlag;
    public String part11;
    public String part12;
    public String part13;
    public String part14;
    public String part15;
    public String part16;
    public String part17;
    public String part18;
    public String part19;
    private String separator= "&&&&";

    public boolean isEnabled() {
        return "1".equals(this.enabledFlag);
    }

    @Override
    public String toString() {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append(this.part01).append(this.separator).append(this.part02).append(this.separator).append(this.part04).append(this.separator).append(this.part05).append(this.separator).append(this.part08).append(this.separator).append(this.part14).append(this.separator).append(this.part03).append(this.separator).append(this.part09).append(this.separator).append(this.part16).append(this.separator).append(this.part06).append(this.separator).append(this.part17).append(this.separator).append(this.enabledFlag);
        return localStringBuffer.toString();
    }

}
