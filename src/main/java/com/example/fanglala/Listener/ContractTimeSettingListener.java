package com.example.fanglala.Listener;

/**
 * Told when ContractTimeSettingView has stored a contract period in ConstUtils.rangeStartTime and
 * ConstUtils.rangeEndTime.
 */
public interface ContractTimeSettingListener {
    void onContractTimeSet();
}
