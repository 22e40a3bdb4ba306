/*
 * Maps a nested JSON object onto beans: the top level carries agentMark, clientNewId, mobile and a
 * userInfo object, which holds userid plus two nested objects with one string each. fastjson fills
 * fields through the setters, so a setter's name fixes the JSON key it reads, and keys missing
 * from the JSON leave fields null.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * Call information handed over as JSON (parsed with fastjson in RetrofitUtils.submit).
 * Nested classes are static so fastjson can build them without an outer instance.
 */
public class CallJsonBean {
    /**
     * Null when the JSON has no userInfo object, so chains such as getUserInfo().getUserid() need
     * a null check first.
     */
    private UserInfoBean userInfo;
    private String agentMark;
    private String clientNewId;
    private String mobile;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getAgentMark() {
        return agentMark;
    }

    public void setAgentMark(String agentMark) {
        this.agentMark = agentMark;
    }

    public String getClientNewId() {
        return clientNewId;
    }

    public void setClientNewId(String clientNewId) {
        this.clientNewId = clientNewId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Adding a constructor with arguments to any of these classes would remove the implicit
     * no-argument one they are now built through.
     */
    public static class UserInfoBean {
        private UserbaseinfoBean userbaseinfo;
        private LoginResponseDOBean loginResponseDO;
        private String userid;

        public UserbaseinfoBean getUserbaseinfo() {
            return userbaseinfo;
        }

        public void setUserbaseinfo(UserbaseinfoBean userbaseinfo) {
            this.userbaseinfo = userbaseinfo;
        }

        public LoginResponseDOBean getLoginResponseDO() {
            return loginResponseDO;
        }

        public void setLoginResponseDO(LoginResponseDOBean loginResponseDO) {
            this.loginResponseDO = loginResponseDO;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public static class UserbaseinfoBean {
            private String agentcode;

            public String getAgentcode() {
                return agentcode;
            }

            public void setAgentcode(String agentcode) {
                this.agentcode = agentcode;
            }
        }

        public static class LoginResponseDOBean {
            private String saasId;

            public String getSaasId() {
                return saasId;
            }

            public void setSaasId(String saasId) {
                this.saasId = saasId;
            }
        }
    }
}
