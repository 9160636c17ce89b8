package com.obtatec.a.c.report;

class ReportMarker {

}
