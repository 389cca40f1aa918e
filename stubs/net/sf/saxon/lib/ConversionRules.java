// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.lib;

/** Rules for converting between atomic types: the stand-in has the standard rules only. */
public class ConversionRules {}