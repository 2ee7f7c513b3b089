package com.klg.jclass.chart; public interface ChartDataModel {}
