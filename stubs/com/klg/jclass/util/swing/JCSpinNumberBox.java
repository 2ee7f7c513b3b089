package com.klg.jclass.util.swing; public class JCSpinNumberBox {}
