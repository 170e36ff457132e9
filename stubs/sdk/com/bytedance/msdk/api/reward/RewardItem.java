// Stand-in for Bytedance ad mediation's RewardItem, no registry serves it; written from the app's
// calls only: the app receives it in onRewardVerify and reads nothing from it.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
