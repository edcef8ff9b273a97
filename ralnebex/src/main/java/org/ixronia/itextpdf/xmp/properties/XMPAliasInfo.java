package org.ixronia.itextpdf.xmp.properties;

import org.ixronia.itextpdf.xmp.options.AliasOptions;

/**
 * Target of an alias: the namespace, prefix and property path it resolves to, plus its form.
 */
public interface XMPAliasInfo
{

  /**
   * @return the namespace URI for the alias.
   */
  public String getNamespace();
  /**
   * @return the prefix for the alias.
   */
  public String getPrefix();
  /**
   * @return the property path for the alias.
   */
  public String getPropName();

  /**
   * @return the alias form info.
   */
  public AliasOptions getAliasForm();

}
