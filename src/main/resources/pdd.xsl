<?xml version="1.0" encoding="UTF-8"?>
<!--
 * Renders the WBS of pdd.xml as an XHTML page.
 -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="http://www.w3.org/1999/xhtml">
    <xsl:output method="xml" encoding="UTF-8" indent="no"
        omit-xml-declaration="yes"/>
    <xsl:template match="/pdd">
        <html>
            <head>
                <title>PDD</title>
            </head>
            <body>
                <h1>Work breakdown structure</h1>
                <ul>
                    <xsl:apply-templates select="wp"/>
                </ul>
            </body>
        </html>
    </xsl:template>
    <xsl:template match="wp">
        <li>
            <strong><xsl:value-of select="@marker"/></strong>
            <xsl:if test="@estimate">
                <xsl:text> (</xsl:text>
                <xsl:value-of select="@estimate"/>
                <xsl:text> min)</xsl:text>
            </xsl:if>
            <xsl:if test="subject">
                <xsl:text>: </xsl:text>
                <xsl:value-of select="subject"/>
            </xsl:if>
            <xsl:apply-templates select="issue"/>
            <xsl:if test="string(description)">
                <p>
                    <xsl:call-template name="lines">
                        <xsl:with-param name="text" select="description"/>
                    </xsl:call-template>
                </p>
            </xsl:if>
            <xsl:if test="dependants/wp">
                <ul>
                    <xsl:apply-templates select="dependants/wp"/>
                </ul>
            </xsl:if>
        </li>
    </xsl:template>
    <xsl:template match="issue">
        <p>
            <xsl:text>Issue </xsl:text>
            <a href="{@href}"><xsl:value-of select="."/></a>
            <xsl:text>, assigned to </xsl:text>
            <xsl:value-of select="@assignee"/>
        </p>
    </xsl:template>
    <!-- One line at a time: a code link line, as Wbs writes it, becomes a link. -->
    <xsl:template name="lines">
        <xsl:param name="text"/>
        <xsl:variable name="line"
            select="substring-before(concat($text, '&#10;'), '&#10;')"/>
        <xsl:choose>
            <xsl:when test="starts-with($line, '&lt;a href=&quot;')">
                <a href="{substring-before(substring-after($line, '&quot;'), '&quot;')}">
                    <xsl:value-of select="substring-before(substring-after($line, '&quot;&gt;'), '&lt;/a&gt;')"/>
                </a>
            </xsl:when>
            <xsl:otherwise>
                <xsl:value-of select="$line"/>
            </xsl:otherwise>
        </xsl:choose>
        <xsl:if test="contains($text, '&#10;')">
            <br/>
            <xsl:call-template name="lines">
                <xsl:with-param name="text" select="substring-after($text, '&#10;')"/>
            </xsl:call-template>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>
