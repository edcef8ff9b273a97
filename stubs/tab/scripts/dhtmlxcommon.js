/*
 * Stand-in for dhtmlxcommon.js, the common part of the third-party DHTMLX library (the colour picker's and the
 * tab bar's base), which every page of the framework asks for. Nothing of it is called: the colour picker
 * stand-in (stubs/color/file/dhtmlxcolorpicker.js) needs none of it, so this file only lets pages load it.
 */
