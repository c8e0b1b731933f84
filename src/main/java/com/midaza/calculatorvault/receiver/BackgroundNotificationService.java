package com.midaza.calculatorvault.receiver;

import f.j.b.h_2;

public class BackgroundNotificationService extends h_2 {
    public static final int JOB_ID = 0;
}
