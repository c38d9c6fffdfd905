package com._1c.g5.fts.fcl.internal.analysis;

import com._1c.g5.fts.fcl.internal.analysis.tokenattributes.FtsTokenAttributeImpl;
import com._1c.g5.fts.fcl.internal.analysis.tokenattributes.INumberAttribute;
import com._1c.g5.fts.internal.incubating.util.IOUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import java8.util.function.Function;
import java8.util.function.Supplier;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

/**
 * Filter that combines standard tokenizing with additional processing of tokens that are
 * marked as "&lt;NUM&gt;".
 * <p>
 * Each token is classified either as "interpretable" (can be interpreted as number) or "decomposed".
 * <p>
 * "decomposed" tokens are of type &lt;NUM&gt; with {@link INumberAttribute} that
 * doesn't hold a recognized instance of {@link Number}. These tokens are re-parsed using
 * {@link NonNumericTokenScanner} and re-emitted.
 * <p>
 * "interpretable" tokens are passed further with following properties updated:
 * <ul>
 *     <li>{@link PositionIncrementAttribute} - increased to count "decomposed" tokens
 *     if there are any</li>
 * </ul>
 * <p>
 * This class doesn't modify {@link TypeAttribute} of the processed tokens.
 */
class AugmentedTokenizer extends TokenFilter {

  private final TokenStream nonNumericChain;
  private final ReusableStringReader nonNumericChainInput;
  private final Tokenizer nonNumericChainTokenizer;
  private final OffsetAttribute nonNumericChainOffsetAttr;
  private final PositionIncrementAttribute nonNumericChainPositionAttr;
  private final SubChainIterationState nonNumericChainState = new SubChainIterationState();

  private int extraPositionIncrement = 0;

  private final CharTermAttribute charTermAttr;
  private final OffsetAttribute offsetAttr;
  private final PositionIncrementAttribute positionAttr;
  private final TypeAttribute typeAttr;
  private final INumberAttribute numberAttr;

  /**
   * The input chain must already carry all five attributes; requireNonNull fails at construction
   * otherwise.
   */
  AugmentedTokenizer(TokenStream in, Locale locale) {
    super(in);
    charTermAttr = Objects.requireNonNull(getAttribute(CharTermAttribute.class));
    offsetAttr = Objects.requireNonNull(getAttribute(OffsetAttribute.class));
    positionAttr = Objects.requireNonNull(getAttribute(PositionIncrementAttribute.class));
    typeAttr = Objects.requireNonNull(getAttribute(TypeAttribute.class));
    numberAttr = Objects.requireNonNull(getAttribute(INumberAttribute.class));

    // using ConstructedCloseables to ensure correct rollback in case of exception
    // in the middle of initialization
    ConstructedCloseables closeables = new ConstructedCloseables(3);
    try {
      // The reader is built first, so on rollback it is closed last.
      nonNumericChainInput = closeables.constructNext(ReusableStringReader::new);
      Analyzer.TokenStreamComponents nonNumericChainComponents =
        constructNonNumericSubChain(locale, closeables);
      nonNumericChainTokenizer = nonNumericChainComponents.getTokenizer();
      nonNumericChain = nonNumericChainComponents.getTokenStream();
      // The sub-chain has its own attributes, separate from this filter's; its values are moved
      // over by copyTo.
      nonNumericChainOffsetAttr = Objects.requireNonNull(
        nonNumericChain.getAttribute(OffsetAttribute.class));
      nonNumericChainPositionAttr = Objects.requireNonNull(
        nonNumericChain.getAttribute(PositionIncrementAttribute.class));
    } catch (Throwable exc) {
      // Closes everything built so far in reverse order, attaching close failures to exc as
      // suppressed, then rethrows exc.
      closeables.onThrowable(exc);
      throw exc;
    }
  }

  @Override
  public final boolean incrementToken() throws IOException {
    // Each pass either emits a token or switches state: it activates the sub-chain or retires it,
    // then loops.
    while (true) {
      if (nonNumericChainState.active) {
        // Reset is done lazily on the first pull after setReader, because a Tokenizer must be
        // reset before incrementToken.
        if (!nonNumericChainState.chainWasReset) {
          nonNumericChain.reset();
          nonNumericChainState.chainWasReset = true;
        }
        if (nonNumericChainState.eof || !nonNumericChain.incrementToken()) {
          nonNumericChainState.eof = true;
          nonNumericChain.end();
          // end() leaves the trailing position increment of the sub-chain. It is kept and added to
          // the next emitted token.
          extraPositionIncrement += nonNumericChainPositionAttr.getPositionIncrement();
          nonNumericChain.close(); // chain cannot be re-activated without it's re-feeding
          nonNumericChainInput.resetValue(); // to further prohibit chain use
          nonNumericChainState.finish();
          continue; // proceed to next token
        } else {
          //  adjust offset so that (start,end) always addresses parent token content
          nonNumericChainOffsetAttr.setOffset(
            nonNumericChainOffsetAttr.startOffset() + nonNumericChainState.baseOffset,
            nonNumericChainOffsetAttr.endOffset() + nonNumericChainState.baseOffset);
          // Clearing first keeps attributes that the sub-chain lacks from carrying values over
          // from the parent token.
          clearAttributes();
          nonNumericChain.copyTo(this);
          // A pending increment from an earlier sub-chain is added to this token.
          updateAttributes();
          return true;
        }
      } else {
        if (!input.incrementToken()) {
          return false; // EOF
        }
        // An interpretable token passes through unchanged except for any pending position
        // increment.
        if (!requiresNonNumericTokenize()) {
          updateAttributes();
          return true;
        }
        // activate nonNumericChain
        nonNumericChainInput.setValue(charTermAttr.buffer(), charTermAttr.length());
        nonNumericChainTokenizer.setReader(nonNumericChainInput);
        nonNumericChainState.start(offsetAttr.startOffset());
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   * @implSpec Additionally {@link #updateAttributes() updates} attributes of this
   * filter after vital {@link #end()} calls to the super chain.
   */
  @Override
  public void end() throws IOException {
    // Calling end while sub-tokens remain would lose them and their position increments.
    assert !nonNumericChainState.active : "all subchain tokens must have been read";
    super.end();
    // If input ends right after a sub-chain, the pending increment lands on the final end() state.
    updateAttributes();
  }

  @Override
  public void reset() throws IOException {
    assert !nonNumericChainState.active : "not expecting reset during tokens iteration";
    super.reset();
  }

  @Override
  public void close() throws IOException {
    IOUtils.closeInOrder(ImmutableList.of((Closeable) super::close, nonNumericChain, nonNumericChainInput));
  }

  Analyzer.TokenStreamComponents constructNonNumericSubChain(Locale locale,
                                                             ConstructedCloseables closeables) {
    // The tokenizer starts with a reader that throws on any read, so use before setReader is
    // detected at once.
    Tokenizer tokenizer = closeables.constructNext(() -> new FtsTokenizer(FtsTokenAttributeImpl.ATTRIBUTE_FACTORY,
      new NonNumericTokenScanner(IllegalStateReader.INSTANCE)));
    // The tokenizer is built before the chain, so rollback closes the chain first.
    TokenStream chain = closeables.constructNext(() -> new NumberExtractor(tokenizer, locale));
    return new Analyzer.TokenStreamComponents(tokenizer, chain);
  }

  private boolean requiresNonNumericTokenize() {
    // Decomposed means typed <NUM> but with no recognized Number.
    return typeAttr.type().equals("<NUM>") && null == numberAttr.getNumber();
  }

  private void updateAttributes() {
    updatePositionIncrement();
    // offset is updated from within subchain while iterating it
  }

  private void updatePositionIncrement() {
    // With nothing pending, the increment set by input is left as is.
    if (0 == extraPositionIncrement) {
      return;
    }
    positionAttr.setPositionIncrement(positionAttr.getPositionIncrement() + extraPositionIncrement);
    extraPositionIncrement = 0;
  }

  @VisibleForTesting
  static class IllegalStateReader extends Reader {
    @VisibleForTesting
    final static IllegalStateReader INSTANCE = new IllegalStateReader();

    private IllegalStateReader() {
    }

    @Override
    public int read(char[] cbuf, int off, int len) {
      throw new IllegalStateException("Call to reader is illegal in current object state");
    }

    @Override
    public void close() {
    }
  }

  /**
   * Life cycle: start, then reset, then tokens until eof, then finish. The asserts check this
   * order.
   */
  private static class SubChainIterationState {
    boolean active = false;
    boolean chainWasReset;
    int baseOffset;
    boolean eof;

    void start(int baseOffset) {
      assert !active;
      active = true;
      chainWasReset = false;
      this.baseOffset = baseOffset;
      eof = false;
    }

    void finish() {
      assert active;
      assert chainWasReset;
      assert eof;
      active = false;
    }
  }

  /**
   * Resources holder that allows to close all successfully constructed resources in correct order.
   * <p>
   * Used to exception-safely construct multiple closeable objects, avoiding their leak in case of exception in
   * the middle of construction.
   * <p>
   * On {@link #onThrowable} closes the instances created via {@link #constructNext} in the strict
   * reversed order to constructing.
   */
  @VisibleForTesting
  static class ConstructedCloseables {
    private final List<Closeable> list;
    private final List<Closeable> reversedView;
    private boolean rolledBack = false;

    /**
     * Helper to construct an object from other closeables, rolling them back on failure.
     *
     * @param creator object creator
     * @return constructed object
     */
    public static <R> R safeConstruct(Function<ConstructedCloseables, R> creator) {
      // Uses the default capacity of three.
      ConstructedCloseables cc = new ConstructedCloseables();
      try {
        return creator.apply(cc);
      } catch (Throwable ex) {
        cc.onThrowable(ex);
        throw ex;
      }
    }

    public ConstructedCloseables() {
      this(3);
    }

    public ConstructedCloseables(int expectedCapacity) {
      list = new ArrayList<>(expectedCapacity);
      // Lists.reverse is a live view, so it follows later additions to list.
      reversedView = Lists.reverse(list);
    }

    public <T extends Closeable> T constructNext(Supplier<T> supplier) {
      // No construction is allowed once rollback has run.
      if (rolledBack) {
        throw new IllegalStateException("trying to constructNext() after rollback()");
      }
      // The slot is reserved before the supplier runs. A resource keeps the position of its own
      // call even if the supplier calls constructNext itself. If the supplier throws, the slot
      // stays null.
      list.add(null);
      int lastIndex = list.size() - 1;
      T resource = supplier.get();
      // java.util.List#set semantics guarantees no new element is added when lastIndex < list.size()
      list.set(lastIndex, resource);
      return resource;
    }

    /**
     * Rollback failures are attached as suppressed to exc. The caller rethrows exc.
     */
    public void onThrowable(Throwable exc) {
      try {
        rollback();
      } catch (Throwable e) {
        exc.addSuppressed(e);
      }
    }

    /**
     * Only one rollback is allowed. A second call throws, and onThrowable turns that into a
     * suppressed exception.
     */
    private void rollback() throws IOException {
      if (rolledBack) {
        throw new IllegalStateException("trying second rollback()");
      }
      rolledBack = true;
      if (!list.isEmpty()) {
        IOUtils.closeInOrder(reversedView);
        list.clear();
      }
    }
  }
}
