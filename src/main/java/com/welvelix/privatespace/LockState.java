package com.welvelix.privatespace;

/**
 * 锁定状态
 */
enum LockState {
    /**
     * 需要解锁
     */
    NeedToUnlock,
    /**
     * 解锁错误
     */
    NeedToUnlockWrong,
    /**
     * 锁定时间
     */
    LockedOut
};
