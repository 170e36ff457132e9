/*
 * Holds a user's sign-in state: a list of per-day SignEntity items, isWd and isSign flags, and
 * grade and RMB counters, both totals and maxima. Every field has its default until set: null
 * list, false flags and zero counts.
 */
package com.pridatra.panda.entity;

import java.util.List;

public class SignInfo {

    /**
     * Null until setSignin is called; callers must check it before iterating.
     */
    private List<SignEntity> signin;

    public List<SignEntity> getSignin() {
        return signin;
    }

    public void setSignin(List<SignEntity> signin) {
        this.signin = signin;
    }

    private boolean isWd;

    public boolean isWd() {
        return isWd;
    }

    /**
     * Setter names drop the "is" prefix (setWd, setSign) while the getters keep it.
     */
    public void setWd(boolean wd) {
        isWd = wd;
    }

    private boolean isSign;

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    private int totalGrades;

    public int getTotalGrades() {
        return totalGrades;
    }

    public void setTotalGrades(int totalGrades) {
        this.totalGrades = totalGrades;
    }

    private int maxGrades;

    public int getMaxGrades() {
        return maxGrades;
    }

    public void setMaxGrades(int maxGrades) {
        this.maxGrades = maxGrades;
    }

    private int maxRmb;

    public int getMaxRmb() {
        return maxRmb;
    }

    public void setMaxRmb(int maxRmb) {
        this.maxRmb = maxRmb;
    }

    /**
     * One day's sign-in entry: the day number, the grades and RMB amounts it adds, and a signFlag.
     */
    public static class SignEntity {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private int signDay;
        private int signinAddGrades;
        private int signinAddRmb;
        /**
         * False by default, so an entry counts as not flagged unless it is set.
         */
        private boolean signFlag;

        public int getSigninAddGrades() {
            return signinAddGrades;
        }

        public void setSigninAddGrades(int signinAddGrades) {
            this.signinAddGrades = signinAddGrades;
        }

        public int getSigninAddRmb() {
            return signinAddRmb;
        }

        public void setSigninAddRmb(int signinAddRmb) {
            this.signinAddRmb = signinAddRmb;
        }

        public int getSignDay() {
            return signDay;
        }

        public void setSignDay(int signDay) {
            this.signDay = signDay;
        }

        public boolean isSignFlag() {
            return signFlag;
        }

        public void setSignFlag(boolean signFlag) {
            this.signFlag = signFlag;
        }
    }
}
