package com.obtatec.a.c.report;

public enum ReportAction {
    REQUEST,
    SHOW,
    CLICK
}
