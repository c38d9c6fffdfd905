/*
 * A single Lucene token attribute that extends the packed term, offset and type attributes with
 * two extras: an optional numeric value and an optional byte form that replaces the term bytes.
 * When bytes have been set through setBytesRef, getBytesRef returns them instead of the bytes
 * built from the term text. clear and end drop both extras so they never carry over to the next
 * token. clone and copyTo deep-copy the replacement bytes so that copies do not share a buffer.
 */
package com._1c.g5.fts.fcl.internal.analysis.tokenattributes;

import com.e1c.annotations.Nullable;

import org.apache.lucene.analysis.tokenattributes.BytesTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PackedTokenAttributeImpl;
import org.apache.lucene.util.AttributeFactory;
import org.apache.lucene.util.AttributeImpl;
import org.apache.lucene.util.AttributeReflector;
import org.apache.lucene.util.BytesRef;

public class FtsTokenAttributeImpl extends PackedTokenAttributeImpl
    implements INumberAttribute, BytesTermAttribute
{
  /**
   * This factory creates this class for every attribute interface it implements, so one instance
   * backs all of them in a stream. Any other attribute comes from Lucene's default factory.
   */
  public static final AttributeFactory ATTRIBUTE_FACTORY =
      AttributeFactory.getStaticImplementation(AttributeFactory.DEFAULT_ATTRIBUTE_FACTORY, FtsTokenAttributeImpl.class);

  /**
   * When non-null, these bytes replace the term bytes that getBytesRef returns.
   */
  private BytesRef superiorTermRepresentation = null;
  private Number numericValue = null;

  @Override
  public @Nullable Number getNumber()
  {
    return numericValue;
  }

  @Override
  public void setNumber(@Nullable Number value)
  {
    this.numericValue = value;
  }

  @Override
  public void setBytesRef(BytesRef bytes)
  {
    this.superiorTermRepresentation = bytes;
  }

  @Override
  public BytesRef getBytesRef()
  {
    if (null != superiorTermRepresentation)
    {
      return superiorTermRepresentation;
    }
    // With no replacement set, this falls back to the bytes built from the term text.
    return super.getBytesRef();
  }

  public boolean hasSuperiorTermRepresentation()
  {
    return null != superiorTermRepresentation;
  }

  @Override
  public void clear()
  {
    super.clear();
    // These are reset per token; otherwise replacement bytes or a number set for one token would
    // stay on the next one.
    superiorTermRepresentation = null;
    numericValue = null;
  }

  @Override
  public void end()
  {
    super.end();
    superiorTermRepresentation = null;
    numericValue = null;
  }

  @Override
  public FtsTokenAttributeImpl clone()
  {
    FtsTokenAttributeImpl clone = (FtsTokenAttributeImpl) super.clone();
    if (null != clone.superiorTermRepresentation)
    {
      // super.clone copies only the reference, so a deep copy keeps the clone's bytes independent
      // of later changes to this buffer.
      clone.setBytesRef(BytesRef.deepCopyOf(clone.superiorTermRepresentation)); 
    }
    return clone;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // An exact class match is required, so an instance of a subclass never equals this one.
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    if (!super.equals(o))
    {
      return false;
    }

    FtsTokenAttributeImpl that = (FtsTokenAttributeImpl) o;

    if (superiorTermRepresentation != null
            ? !superiorTermRepresentation.equals(that.superiorTermRepresentation)
            : that.superiorTermRepresentation != null)
    {
      return false;
    }
    return numericValue != null ? numericValue.equals(that.numericValue) : that.numericValue == null;

  }

  @Override
  public int hashCode()
  {
    int result = super.hashCode();
    result = 31 * result + (superiorTermRepresentation != null ? superiorTermRepresentation.hashCode() : 0);
    result = 31 * result + (numericValue != null ? numericValue.hashCode() : 0);
    return result;
  }

  @Override
  public void copyTo(AttributeImpl target)
  {
    super.copyTo(target);
    // The copy is made before branching, so either kind of target gets its own buffer. A null
    // value stays null, which makes this class's getBytesRef fall back to the term bytes.
    BytesRef superiorTermRepresentationClone = (null == superiorTermRepresentation) ? null : BytesRef.deepCopyOf(superiorTermRepresentation);
    // Any other target must implement both BytesTermAttribute and INumberAttribute, or the casts
    // below throw ClassCastException.
    if (target instanceof FtsTokenAttributeImpl)
    {
      ((FtsTokenAttributeImpl)target).superiorTermRepresentation = superiorTermRepresentationClone;
      ((FtsTokenAttributeImpl)target).numericValue = numericValue;
    }
    else
    {
      ((BytesTermAttribute)target).setBytesRef(superiorTermRepresentationClone);
      ((INumberAttribute)target).setNumber(numericValue);
    }
  }

  @Override
  public void reflectWith(AttributeReflector reflector)
  {
    super.reflectWith(reflector);
    if (null != superiorTermRepresentation)
    {
      // Only a flag is reflected, not the replacement bytes themselves. The number is always
      // reflected, even when it is null.
      reflector.reflect(BytesTermAttribute.class, "bytes overridden", Boolean.TRUE);
    }
    reflector.reflect(INumberAttribute.class, "number", numericValue);
  }
}
