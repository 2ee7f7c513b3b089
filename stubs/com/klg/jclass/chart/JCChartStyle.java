package com.klg.jclass.chart; public class JCChartStyle {}
